/*
 * Tree node for parsed HTML. It holds a name, a text value, ordered children and string
 * attributes, and has static root, focused and target slots shared by all nodes.
 */
package com.zalnolia.tools.widget;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *
 * Java representation of UI component in HTML page. Constructed by HTML parser.
 *
 */
public class ComponentNode {
    /**
     * These are static, so there is one value per process. RefreshTask clears target and reads it
     * back after parsing a layout.
     */
    public static ComponentNode root;
    public static HtmlElement focused;
    public static HtmlElement target;
    public String name;
    public String value;
    public ArrayList children = new ArrayList(2);
    public HashMap attributes = new HashMap(5);

    public ComponentNode getChild(final int i) {
        ComponentNode child = (ComponentNode) children.get(i);
        return child;
    }

    public Object getAttributes() {
        return attributes;
    }

    /**
     * Accepts any Object, but getChild casts to ComponentNode, so a child that is not a node fails
     * only when it is read back.
     */
    public void addChild(final Object clink) {
        children.add(clink);
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void putAttribute(final String att, final String v) {
        attributes.put(att, v);
    }

    public ArrayList getChildren() {
        return children;
    }

    public void setValue(final String v) {
        value = v;
    }

    public Object getAttribute(final String string) {
        return attributes.get(string);
    }
}
