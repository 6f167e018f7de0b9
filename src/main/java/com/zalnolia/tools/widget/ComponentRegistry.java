/*
 * Maps an HTML tag, or a tag plus a type, to a component class and its default attribute map, and
 * builds components from those entries. Constructing an instance fills the one static registry, so
 * every instance and the static methods share it. createComponent builds the registry on first use
 * if it is empty. A key is either the tag alone or "tag-type", and buildKey makes it both when
 * registering and when looking up. createComponent creates the class by name, runs onSetup, then
 * attaches the stored attributes and type.
 */
package com.zalnolia.tools.widget;

import android.text.TextUtils;

import com.zalnolia.tools.util.CommonUtil2;

import java.util.HashMap;

/**
 *
 * This class is used in html parser to register native ui component. Use
 * registerComponent method to register a new component. Use createComponent
 * method to create a new component.
 *
 */
public class ComponentRegistry {

    /**
     * registry that is used to store registered component.
     */
    private static HashMap registry = new HashMap();

    /**
     * Creates a new {@link ComponentRegistry} instance.
     */
    public ComponentRegistry() {
        // Each registration starts from a fresh defaults map, so fillMap overrides never leak
        // between entries. Constructing again rebuilds and replaces every entry.
        register("body", "", defaultAttributes(), HtmlLayoutView.class);

        register("llv", "", defaultAttributes(), HtmlLayoutView.class);

        // The keys "label" and "label-shadow" are separate entries. Both start from the text
        // defaults, with Enable_ switched from YES to NO.
        register("label", "",
            fillMap(new String[] { "Enable_" }, new String[] { "NO" },
                textAttributes()), TextElement.class);

        register("label", "shadow",
            fillMap(new String[] { "Enable_" }, new String[] { "NO" },
                textAttributes()), TextElement.class);

        register("table", "",
            fillMap(new String[] { "Frame_", "Enable_" }, new String[] {
                "0,0,320,30", "NO" }, defaultAttributes()),
            HtmlLayoutView.class);

        // With null attributes, elements for tr, td and br keep whatever elementId and attributes
        // they set up themselves.
        register("tr", "", null, HtmlLayoutView.class);

        register("td", "", null, HtmlLayoutView.class);

        register("br", "", null, LineBreakComponent.class);

        register("a", "",
            fillMap(new String[] { "FrontColor_", "Enable_" }, new String[] {
                "#576B95", "NO" }, textAttributes()), LinkComponent.class);

        register("select", "", textAttributes(), SelectItem.class);

        register("option", "", textAttributes(), ButtonElement.class);

        // The type picks the class: "div-webview" builds a WebPageController and "div-map" builds
        // a MapWidget, while plain "div" and "div-scroll" build a layout view.
        register("div", "webview", fillMap(
            new String[] { "Frame_" },
            new String[] { "0,0,320,460" },
            defaultAttributes()), WebPageController.class);

        register("div", "map", fillMap(
            new String[] { "Frame_" },
            new String[] { "0,0,320,460" },
            defaultAttributes()), MapWidget.class);

        register("input", "radio", textAttributes(), RadioItem.class);

        register("input", "checkbox", textAttributes(), CheckBoxWidget.class);

        register("input", "submit",
            fillMap(new String[] { "FontSize_" }, new String[] { "24" },
                textAttributes()), TextWidget.class);

        register("input", "hidden",
            fillMap(new String[] { "Frame_", "Enable_" }, new String[] {
                "0,0,0,0", "NO" }, defaultAttributes()), HiddenComponent.class);

        register("input", "reset",
            fillMap(new String[] { "FontSize_" }, new String[] { "24" },
                textAttributes()), TextWidget.class);

        register("input", "segment",
            fillMap(new String[] { "Frame_" }, new String[] {
                "0,0,100,30" }, textAttributes()), SegmentItem.class);

        register("input", "switch",
            textAttributes(), RadioGroupElement.class);

        register("input", "text",
            textAttributes(), InputElement2.class);

        register("input", "password",
            textAttributes(), InputElement.class);


        register("input", "elevator",
            textAttributes(), DateElevator.class);

        register("input", "cake",
            fillMap(new String[] { "Frame_", "FontSize_" }, new String[] {
                "0,0,200,200", "14" }, textAttributes()), PieItem.class);

        register("img", "", fillMap(new String[] { "Frame_" }, new String[] {
            "0,0,320,30" }, defaultAttributes()), ImageComponent.class);

        register("form", "",
            fillMap(new String[] { "Frame_", "Enable_" }, new String[] {
                "10,10,300,30", "NO" }, defaultAttributes()),
            HtmlLayoutView.class);

        register("div", "",
            fillMap(new String[] { "Frame_", "Enable_" }, new String[] {
                "10,10,300,30", "NO" }, defaultAttributes()),
            HtmlLayoutView.class);

        register("div", "scroll",
            fillMap(new String[] { "Frame_", "Enable_" }, new String[] {
                "10,10,300,30", "NO" }, defaultAttributes()),
            HtmlLayoutView.class);

    }

    /**
     * Create a new {@link ComponentRegistry} instance.
     *
     * @return new {@link ComponentRegistry} instance
     */
    public static final ComponentRegistry create() {
        return new ComponentRegistry();
    }

    /**
     * @param tagName tagName and type
     * @return UI element from registry map
     */
    public static Object createComponent(final String tagName) {

        // Lazy fill: the new instance is thrown away, because its constructor only populates the
        // static map.
        if (registry.size() <= 0) {
            new ComponentRegistry();
        }

        Object element = null;
        // The argument is already a full key such as "input-text". An unknown key leaves element
        // null, and null is returned.
        ComponentInfo info = (ComponentInfo) registry.get(tagName);


        if (info != null) {

            String className = info.getClassName();
            String tagType = info.getType();
            HashMap attributes = info.getAttributes();

            try {
                // The class needs a public no-argument constructor. The result is cast to
                // HtmlElement. Any exception other than the three caught ones, including a failed
                // cast or one thrown by onSetup, reaches the caller.
                element = Class.forName(className).newInstance();
                ((HtmlElement) element).onSetup();

                // onSetup runs before the attributes are attached. With null or empty defaults
                // nothing is attached. Otherwise elementId becomes the registered type ("" for
                // plain tags), and attributes becomes the registered map itself, so every element
                // built from one key holds the same map object.
                if (attributes == null || attributes.size() <= 0) {
                    /* ignore */
                } else {
                    ((HtmlElement) element).elementId = tagType;
                    ((HtmlElement) element).attributes = attributes;
                }

            } catch (ClassNotFoundException exception) {
                // Only logged. element is still null here, because these exceptions come from
                // forName or newInstance, so the caller gets null.
                CommonUtil2.logException(exception);
            } catch (IllegalAccessException exception) {
                CommonUtil2.logException(exception);
            } catch (InstantiationException exception) {
                CommonUtil2.logException(exception);
            }
        }

        return element;
    }

    /**
     * @param tagName tag name
     * @param type type
     * @return Object UI element from registry map
     */
    public static Object createComponentByType(final String tagName, final String type) {
        Object element = null;
        // Example: ("input", "password") gives the key "input-password" and an InputElement, while
        // ("img", null) gives "img".
        String tagNameType = buildKey(tagName, type);

        element = createComponent(tagNameType);

        return element;
    }

    /**
     * @param tagName tag name
     * @param type type
     * @return String tag name type
     */
    private static String buildKey(final String tagName, final String type) {

        String tagNameType = tagName;
        // TextUtils.isEmpty treats null and "" alike, so both give the bare tag name, which
        // matches entries registered with type "".
        if (!TextUtils.isEmpty(type)) {
            tagNameType = tagName.concat("-").concat(type);
        }

        return tagNameType;
    }

    /**
     * @param properties property name
     * @param values property values
     * @param attributes attributes instance
     * @return HashMap attributes
     */
    public final HashMap fillMap(final String[] properties, final String[] values,
        final HashMap attributes) {
        // values must have at least as many items as properties, or indexing throws
        // ArrayIndexOutOfBoundsException. Extra values are ignored.
        int propertyCount = properties.length;
        // The passed map is changed in place and returned, not copied.
        HashMap attrs = attributes;

        for (int i = 0; i < propertyCount; i++) {
            attrs.put(properties[i], values[i]);
        }

        return attrs;
    }

    /**
     *
     * @param tagName tag name
     * @param type type
     * @param attributes attributes
     * @param clazz class
     */
    public final void register(final String tagName, final String type,
        final HashMap attributes, final Class clazz) {

        // A null class registers nothing. An existing entry with the same key is replaced by put.
        if (clazz != null) {
            String cName = clazz.getName();
            ComponentInfo ci = new ComponentInfo();
            ci.setTagName(tagName);
            ci.setType(type);
            ci.setClassName(cName);
            ci.setAttributes(attributes);
            String tagNameType = buildKey(tagName, type);
            registry.put(tagNameType, ci);
        }
    }

    /**
     * @return default attributes
     */
    public final HashMap defaultAttributes() {
        // A fresh map is made on each call, so callers may change it through fillMap. The flags
        // use the strings YES and NO.
        HashMap map = new HashMap();

        String frame = "0,0,320,480";
        String focus = "NO";
        String hidden = "NO";
        String enable = "YES";

        map.put("Frame_", frame);
        map.put("Focus_", focus);
        map.put("Hidden_", hidden);
        map.put("Enable_", enable);

        return map;
    }

    /**
     * @return default text attributes
     */
    public final HashMap textAttributes() {
        // Has the same four keys as defaultAttributes with a different frame string, plus
        // FrontColor_ and FontSize_. fillMap calls override FontSize_ to 24 or 14 for some input
        // types.
        HashMap map = new HashMap();

        String frame = "0,0,320,30";
        String focus = "NO";
        String hidden = "NO";
        String enable = "YES";
        String fontcolor = "#000000";
        String fontsize = "18";

        map.put("Frame_", frame);
        map.put("Focus_", focus);
        map.put("Hidden_", hidden);
        map.put("Enable_", enable);
        map.put("FrontColor_", fontcolor);
        map.put("FontSize_", fontsize);

        return map;
    }

}
