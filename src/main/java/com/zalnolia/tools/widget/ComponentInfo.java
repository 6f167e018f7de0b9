package com.zalnolia.tools.widget;

import java.util.HashMap;

/**
 * An entity class to store component information.
 */
public class ComponentInfo {
    private String tagName = null;
    private String type = null;
    private String className = null;
    private HashMap attributes = null;

    /**
     * Getter for type.
     *
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * Setter for tagName.
     *
     * @param tagName the tagName to set
     */
    public void setTagName(final String tagName) {
        this.tagName = tagName;
    }

    /**
     * Setter for attributes.
     *
     * @param attributes the attributes to set
     */
    public void setAttributes(final HashMap attributes) {
        this.attributes = attributes;
    }

    /**
     * Getter for className.
     *
     * @return the className
     */
    public String getClassName() {
        return className;
    }

    /**
     * Setter for type.
     *
     * @param type the type to set
     */
    public void setType(final String type) {
        this.type = type;
    }

    /**
     * Getter for attributes.
     *
     * @return the attributes
     */
    public HashMap getAttributes() {
        return attributes;
    }

    /**
     * Setter for className.
     *
     * @param className the className to set
     */
    public void setClassName(final String className) {
        this.className = className;
    }
}
