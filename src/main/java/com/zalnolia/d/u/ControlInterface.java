/*
 * Declares name-keyed getters and setters for properties, attributes and styles, a parent lookup,
 * inner HTML replacement, and a loading indicator start and stop pair.
 */
package com.zalnolia.d.u;

import com.zalnolia.tools.widget.HtmlElement;

public interface ControlInterface {
    void setPropertyByName(String name, String value);

    String getPropertyByName(String name);

    void setAttribute(String name, String value);

    String getAttribute(String name);

    void setStyleByName(String name, String value);

    HtmlElement getParent();

    void setInnerHTML(String content);


    void showLoading();

    void stopLoading();

    Object getStyleByName(Object varName);
}
