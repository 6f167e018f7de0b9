/*
 * Declares operations on animation handles typed as Object: two factories build a handle from a
 * Lua value, and the rest play it, stop it, attach it to an HtmlElement, or set its duration,
 * frames, repeat count, curve and listeners.
 */
package com.zalnolia.d.l;

import com.zalnolia.tools.widget.HtmlElement;

import org.keplerproject.luajava.LuaObject;

/**
 *
 * @ClassName:     AnimationInterface
 * @Description:   动画接口类
 *
 *
 */
public interface AnimationInterface {
    Object newAnimation(LuaObject duration);

    Object newFrames(LuaObject duration);

    void play(Object animation);

    void stop(Object animation);

    void add(Object animation, HtmlElement element);

    void setDuration(Object animation, int i);

    void setFrame(Object animation, LuaObject parameters);

    void setRepeatCount(Object animation, int i);

    void setCurve(Object animation, String curve);

    void setStartListener(Object animation, LuaObject listener);

    void setStopListener(Object animation, LuaObject listener);
}
