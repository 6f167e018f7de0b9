package com.zalnolia.tools.widget;

/**
 * Filter
 */
public interface ComponentFilter {
    /**
     * accept component
     *
     * @param ui component
     * @return whether true or false
     */
    boolean accept(HtmlElement ui);
}
