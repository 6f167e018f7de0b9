/*
 * Declares transforms applied to an HtmlElement, setters on an animation handle typed as Object,
 * and a transition between two elements; durations are int values.
 */
package com.zalnolia.d.l;

import com.zalnolia.tools.widget.HtmlElement;

import org.keplerproject.luajava.LuaObject;

/**
 *
 * @ClassName:     TransitionInterface
 * @Description:   动画接口类2
 *
 */
public interface TransitionInterface {
    void translate(HtmlElement elem, int x, int y, int duration);

    void translateX(HtmlElement elem, int distance, int duration);

    void translateY(HtmlElement elem, int distance, int duration);

    void rotate(HtmlElement elem, float f, String string, int duration);

    void scale(HtmlElement elem, float sx, float sy, int duration);

    void scaleX(HtmlElement elem, float sx, int duration);

    /**
     * Unlike scale and scaleX, this takes no duration argument.
     */
    void scaleY(HtmlElement elem, float sy);

    void alpha(HtmlElement elem, float sa, int duration);

    void skew(HtmlElement elem, float sx, float sy);

    void skewX(HtmlElement elem, float sx);

    void skewY(HtmlElement elem, float sy);

    void matrix(HtmlElement elem, LuaObject tab);

    void from(Object animation, LuaObject fromBy);

    /**
     * Takes an offset and curve name alongside the target values, while from takes only the
     * starting Lua table.
     */
    void to(Object animation, LuaObject byTo, int offSet, String curve);

    void setRepeatCount(Object animation, int index);

    void setCurve(Object animation, Object curve);

    void setStartListener(Object animation, LuaObject listen);

    void setStopListener(Object animation, LuaObject listen);

    void pageTransition(HtmlElement elem1, HtmlElement elem2, Object transitionName);
}
