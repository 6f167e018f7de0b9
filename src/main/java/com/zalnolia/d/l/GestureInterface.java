/*
 * Declares one listener setter per gesture kind, each binding an untyped listener to a single
 * HtmlElement; the interface fixes no rule on replacing an earlier listener.
 */
package com.zalnolia.d.l;

import com.zalnolia.tools.widget.HtmlElement;

/**
 *
 * @ClassName:     GestureInterface
 * @Description:   手势接口类
 *
 *
 */
public interface GestureInterface {
    void setSwipeListener(HtmlElement elem, Object listener);

    void setTapListener(HtmlElement elem, Object listener);

    void setLongTapListener(HtmlElement elem, Object listener);

    void setScaleListener(HtmlElement elem, Object listener);

    void setDragListener(HtmlElement elem, Object listener);

    void setRotationListener(HtmlElement elem, Object listener);
}
