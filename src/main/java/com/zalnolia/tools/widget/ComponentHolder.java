package com.zalnolia.tools.widget;

/**
 * Component Holder
 */
public interface ComponentHolder {

    /**
     * get HtmlElement
     *
     * @return component
     */
    HtmlElement getComponent();

}
