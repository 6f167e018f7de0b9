/*
 * SAX handler that turns a page's XML into a ComponentNode tree and then, through buildNode, into
 * HtmlElement views. startDocument resets the stacks, startElement pushes nodes and endElement
 * pops them and attaches their text. Style tags fill the shared Style.styles and, in mode 0, the
 * cached styleStack. Script tags collect Lua source, which runLuaScripts executes later in
 * document order. Much of the state is static and shared across instances, so parses must not
 * overlap.
 */
package com.zalnolia.tools.widget;

import android.app.Activity;

import com.zalnolia.tools.dialog.OfflineResourceManager;
import com.zalnolia.tools.http.HttpRequester;
import com.zalnolia.tools.util.CommonUtil2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import org.keplerproject.luajava.LuaState;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * <p>
 * Parse an XML file under an Activity.
 * </p>
 */
public class PageParser extends DefaultHandler {
    /**
     * Set after a line break; the next created element is marked inline with it.
     */
    static boolean pendingBreak = false;
    Activity activity;
    /**
     * Open ComponentNode path from the root to the current element; displayStack is pushed and
     * popped in step with it.
     */
    Stack nodeStack;
    /**
     * Names of every open tag, including skipped ones, used to test whether parsing is inside
     * body.
     */
    Stack tagStack;
    /**
     * Holds each open node's "display" style attribute, or null when the node has none.
     */
    Stack displayStack;
    /**
     * There are several chunks of characters continuously reported in one text
     * event.
     */
    int textChunks;
    SelectItem styleHelper;
    /**
     * Current state of the parser.
     */
    int state;
    /**
     * Values for state, which records the last SAX event received.
     */
    final int stateInitial = 0;
    final int stateDocEnd = 1;
    final int stateStartTag = 2;
    final int stateEndTag = 3;
    final int stateText = 4;
    /**
     * Collects the character chunks of one text run; endElement nulls it after it reads the text.
     */
    StringBuffer textBuffer = new StringBuffer(10);
    /**
     * Lua scripts collected while parsing.
     */
    Stack scripts;
    /**
     * Line Break is not added twice.
     */
    boolean lineBreakAdded;
    public boolean finished = false;
    /**
     * 0: styles of the page are cached; 1: cached styles are reused.
     */
    int parseMode = 0;
    /**
     * Style maps parsed in mode 0, reused in mode 1.
     */
    private static Stack styleStack;
    /**
     * A style tag has been parsed.
     */
    private boolean inStyle;
    /**
     * Number of consecutive line-break nodes seen in buildNode; pendingOffset is the extra top
     * spacing they add up to.
     */
    private int breakCount;
    private int pendingOffset;
    PieChart scriptHelper;

    /**
     * Construct an instance to be used as a SAX handler.
     *
     * @param entry       the activity who calls the parser.
     * @param createMode  parse mode, 0 or 1
     */
    public PageParser(Activity entry, int createMode) {
        this.activity = entry;
        this.parseMode = createMode;
    }

    /**
     * Reads an attribute and unescapes ampersands, logging and returning null if that throws.
     */
    private final String getAttributeValue(Attributes attrs, String name) {
        String ret = null;
        try {
            ret = CommonUtil2.replaceAmpersand(attrs.getValue(name), false);
        } catch (Exception e) {
            CommonUtil2.logException(e);
        }
        return ret;
    }

    /**
     * Recursively builds the element for node, with its whole subtree, under owner. Any exception
     * is logged and the rest of that subtree is dropped.
     */
    void buildNode(ComponentNode node, HtmlElement owner) {
        try {

            String name = node.name;
            String t = (String) node.getAttribute("type");
            Object created = ComponentRegistry.createComponentByType(name, t == null ? "" : t);
            // A line break creates no element of its own. It marks the next element inline, and
            // from the second consecutive break onward it adds the break height plus the owner's
            // bottom spacing to the next element's top offset. For example, three breaks with a
            // height of 20 and spacing of 4 give an offset of 0 + 24 + 24 = 48.
            if (created instanceof LineBreakComponent) {
                pendingBreak = true;
                breakCount++;
                if (breakCount > 1) {
                    int paddingBottom = 0;
                    if (owner instanceof HtmlLayoutView) {
                        paddingBottom = ((HtmlLayoutView) owner).getBottomSpacing();
                    }
                    pendingOffset = pendingOffset + CommonUtil2.getBrNodeHeight() + paddingBottom;
                }
                return;
            } else {
                // This reset happens even when no component is created for the node.
                breakCount = 0;
            }
            if (created == null) {
                return;
            }
            HtmlElement element = (HtmlElement) created;
            /**
             * Without a style tag of its own, mode 1 reuses the first cached
             * styles.
             */
            if (!inStyle && parseMode == 1 && styleStack != null && !styleStack.isEmpty()) {
                // A page with no style tag of its own, parsed in mode 1, reuses the first style
                // map cached by an earlier mode-0 parse.
                Style.styles = (HashMap) styleStack.get(0);
            }
            /**
             * Apply the styles.
             */
            if (Style.styles != null) {

                // The style is looked up by the node's raw class attribute, which has already been
                // trimmed in startElement.
                element.setStyles((Style) Style.styles.get(node.attributes.get("class")));//将对应的样式信息放到该component中
            }

            element.setProperties((HashMap) node.getAttributes());
            if (pendingBreak) {
                element.inline = pendingBreak;
                pendingBreak = false;
            }
            // The offset is consumed by this element and reset, so only the first element after a
            // run of breaks is shifted.
            element.setOffsetTop(pendingOffset);
            pendingOffset = 0;
            element.properties.put("text", node.value);
            element.applyLayout(activity, node.value);
            // The children list must exist before the recursive calls below add to it.
            element.children = new ArrayList(2);
            element.setTagName(node.name);
            HtmlElement.allElements.add(element);

            if (owner != null) {
                owner.children.add(element);
                element.setOwner(owner);
            } else {
                // The top-level element is published through a static field: focused in mode 0 and
                // target in mode 1.
                if (parseMode == 0) {
                    ComponentNode.focused = element;
                } else {
                    ComponentNode.target = element;
                }
            }
            ArrayList<ComponentNode> children = node.getChildren();
            int num = children.size();
            for (int i = 0; i < num; i++) {
                ComponentNode node2 = node.getChild(i);
                buildNode(node2, element);
            }
        } catch (Exception ex) {
            CommonUtil2.logException(ex);

        }
    }

    /**
     * At most one break is added while lineBreakAdded stays true. When the node's class style has
     * a position, this appends a "br" node and an "llv" node to the current parent and opens the
     * llv, so the following siblings nest inside it.
     */
    private void addBreak(Style style) {
        if (style != null && style.position != null && !lineBreakAdded) {
            lineBreakAdded = true;
            ComponentNode br = new ComponentNode();
            br.setName("br");
            ((ComponentNode) this.nodeStack.peek()).addChild(br);
            ComponentNode llv = new ComponentNode();
            llv.setName("llv");
            ((ComponentNode) this.nodeStack.peek()).addChild(llv);
            this.nodeStack.add(llv);
        }

    }

    /**
     * Load the content of the specified Lua file and add the contents into
     * scripts. The local resource folders are tried first, then the assets.
     */
    private void loadScript(String nativeUri) {

        // The first folder whose file resolves inside it and reads as non-null wins. Empty or
        // unreadable content falls through to the asset of the same name, and blank asset text is
        // ignored.
        try {
            byte[] file = null;
            String path = resolveInside(OfflineResourceManager.dataDir.concat("plug-in-resources/"), nativeUri);
            if (path != null) {
                file = CommonUtil2.readEncryptedFile(path);
            }
            if (file == null) {
                path = resolveInside(OfflineResourceManager.dataDir.concat("offline-resources/"), nativeUri);
                if (path != null) {
                    file = CommonUtil2.readEncryptedFile(path);
                }
            }
            if (file == null) {
                path = resolveInside(OfflineResourceManager.dataDir.concat("write/"), nativeUri);
                if (path != null) {
                    file = CommonUtil2.readEncryptedFile(path);
                }
            }

            if (file != null && file.length > 0) {
                // Local files are decoded as UTF-8.
                String s = new String(file, "UTF-8");
                scripts.add(s);
            } else {
                String text = CommonUtil2.readAssetText(activity, nativeUri);
                if (text != null && !"".equals(text)) {
                    scripts.add(text);
                }
            }

        } catch (Exception e) {
            CommonUtil2.logException(e);
        } finally {
            if (null != null) {
                try {
                    ((FileInputStream) null).close();
                } catch (IOException e) {
                    CommonUtil2.logException(e);
                }
            }
        }

    }

    /**
     * Returns base concatenated with name, or null if that path lies outside base.
     */
    private static String resolveInside(String base, String name) throws IOException {
        // Both paths are made canonical so that "../" segments are resolved. For example, a name
        // of "../a.lua" under ".../write/" resolves outside that folder and returns null. A
        // separator is appended before the prefix test, so a sibling folder such as "writeX"
        // cannot pass for "write". The base is joined by plain concatenation, so it must end with
        // a separator.
        String basePath = new File(base).getCanonicalPath();
        String path = base.concat(name);
        String targetPath = new File(path).getCanonicalPath();
        if (targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) {
            return path;
        }
        return null;
    }

    /**
     * The URL is the SERVER_URI config value with uri appended; blank responses are not added.
     */
    private void downloadLuaFromServer2(String uri) {
        String suffixUrl = CommonUtil2.getConfig(activity, "SERVER_URI");
        suffixUrl = suffixUrl.concat(uri);
        CommonUtil2.debugLogLong("downloadLuaFromServer()------" + suffixUrl);
        HttpRequester r = new HttpRequester(activity);
        String luaContent = (String) r.requestSimple(suffixUrl, null, null, null);
        if (luaContent != null && !luaContent.trim().equals("")) {
            scripts.add(luaContent);
        }
    }

    /**
     * Runs every collected script in the shared Lua state, in collection order, and records each
     * one in pendingStack, which is cleared first. A nonzero result logs the error string from the
     * top of the Lua stack. Afterwards scripts is nulled, so a second call does nothing until
     * startDocument creates the list again.
     */
    public void runLuaScripts() {
        if (scripts != null && scripts.size() > 0) {

            if (HtmlElement.pendingStack == null) {
                HtmlElement.pendingStack = new Stack<String>();
            }
            HtmlElement.pendingStack.removeAllElements();
            int size = scripts.size();
            synchronized (this) {
                for (int i = 0; i < size; i++) {
                    String script = scripts.get(i).toString();
                    int errcode = HtmlElement.luaState.LdoString(script);
                    HtmlElement.pendingStack.add(script);
                    if (errcode > 0) {
                        CommonUtil2.debugLogLong("Lua Text has some errors:");
                        CommonUtil2.debugLogLong(HtmlElement.luaState.LcheckString(-1));
                    }
                }
            }
            // A full garbage collection runs once after the batch of scripts.
            HtmlElement.luaState.gc(LuaState.LUA_GCCOLLECT, 0);
        }

        if (scripts != null) {
            scripts.removeAllElements();
        }
        scripts = null;
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // A chunk longer than one character that arrives right after an end tag starts a new text
        // run. A single character there is appended only if a buffer still exists, and endElement
        // nulls it.
        if (this.state == stateEndTag && length > 1) {
            this.textChunks = 0;
        }
        try {
            this.state = stateText;
            // The first chunk after a start tag, or after a reset, replaces the buffer, so text
            // from earlier elements is not carried over.
            if (this.textChunks == 0) {
                textBuffer = null;
                textBuffer = new StringBuffer(10);
            }
            if (this.textBuffer != null) {
                this.textBuffer.append(ch, start, length);
            }
            this.textChunks++;
        } catch (Exception ex) {
            CommonUtil2.logException(ex);
        }
    }

    /**
     * Receive notification of the end of a document. This method is called only
     * once in document handling.
     */
    @Override
    public void endDocument() {
        this.state = stateDocEnd;
        // The follow-up work is posted to the activity's UI thread rather than run on the parsing
        // thread.
        this.activity.runOnUiThread(new ResetTask(this));

    }

    @Override
    public void endElement(String nsURI, String lName, String qName) {
        this.state = stateEndTag;
        String text = "";
        if (this.textBuffer != null) {
            text = CommonUtil2.replaceAmpersand(this.textBuffer.toString().trim(), false);
        }
        // Style text replaces the shared Style.styles, and only mode 0 caches it for later mode-1
        // parses. inStyle stops buildNode from swapping in cached styles.
        if (lName.equalsIgnoreCase("style")) {
            this.inStyle = true;
            Style.styles = Style.parseStyles(text);
            if (this.parseMode == 0) {
                styleStack.add(Style.styles);
            }
            this.tagStack.pop();
            textBuffer = null;
        } else if (lName.equalsIgnoreCase("script")) {

            if (text != null && !text.equals("")) {
                this.scripts.add(text);
            }

            this.tagStack.pop();
            textBuffer = null;
        } else {
            // This branch is taken outside body in mode 0 and everywhere in other modes. Only mode
            // 1 builds nodes here, because startElement made no node in the other cases.
            if (tagStack.indexOf("body") == -1 || parseMode != 0) {
                if (parseMode == 1) {
                    // These tags got no node in startElement, so there is nothing to pop for them.
                    if (lName.equalsIgnoreCase("head") || lName.equalsIgnoreCase("content")) {
                        return;
                    }
                    if (!this.nodeStack.isEmpty()) {
                        ((ComponentNode) this.nodeStack.peek()).setValue(text);
                        // The bottom of the node stack becomes the tree root the first time an
                        // element closes.
                        if (ComponentNode.root == null) {
                            ComponentNode.root = (ComponentNode) this.nodeStack.get(0);
                        }
                    }
                    this.displayStack.pop();
                    this.nodeStack.pop();
                }
            } else {
                if (!this.nodeStack.isEmpty()) {
                    // In mode 0 the bottom node is the body element, since no node is pushed
                    // before body opens.
                    if (ComponentNode.root == null) {
                        ComponentNode.root = (ComponentNode) this.nodeStack.get(0);
                    }

                }
                ComponentNode node = (ComponentNode) this.nodeStack.peek();
                node.setValue(text);

                this.displayStack.pop();
                this.nodeStack.pop();

                // The break is added after the pop, so the br and llv nodes go into the closed
                // node's parent.
                if (Style.styles != null) {
                    Style style = (Style) Style.styles.get(node.attributes.get("class"));
                    addBreak(style);
                }

            }
            // Every tag pushed in startElement is popped here, including the ones that got no
            // node.
            this.tagStack.pop();
            textBuffer = null;
        }
    }

    @Override
    public void startDocument() {
        this.state = stateInitial;
        this.nodeStack = new Stack();
        this.tagStack = new Stack();
        this.displayStack = new Stack();
        scripts = new Stack<String>();

        // Only mode 0 clears the shared element list and style cache, so a mode-1 parse keeps the
        // styles cached by the last mode-0 parse.
        if (this.parseMode == 0) {
            HtmlElement.allElements = null;
            HtmlElement.allElements = new ArrayList(2);
            styleStack = new Stack();

            HtmlElement.pendingViews = null;
        }
        // The root is cleared on every parse, so it is set again by this document's first closing
        // element.
        ComponentNode.root = null;

    }

    @Override
    public void startElement(String namespaceURI, String sName, String qName, Attributes atts) {
        this.state = stateStartTag;
        this.textChunks = 0;
        this.tagStack.add(sName);

        // A src starting with "/" is fetched from the server, and any other src is read from local
        // resources. Inline script text is collected later in endElement.
        if (sName.equalsIgnoreCase("script")) {
            String nativeUri = getAttributeValue(atts, "src");
            if (nativeUri != null) {

                if (nativeUri.startsWith("/")) {
                    downloadLuaFromServer2(nativeUri);
                } else {
                    loadScript(nativeUri);
                }

            }
            return;
        }
        // Mode 0 ignores everything outside body, mode 1 keeps everything, and any other mode
        // builds no nodes at all.
        if (((tagStack.indexOf("body") == -1) || (parseMode != 0)) && parseMode != 1) {
            return;
        }
        // Style, head and content tags stay on tagStack but get no node, so endElement must skip
        // them in the same way.
        if (sName.equalsIgnoreCase("style") || sName.equalsIgnoreCase("head") || sName.equalsIgnoreCase("content")) {
            return;
        }

        ComponentNode node = new ComponentNode();
        node.setName(sName);

        String display = null;
        int acount = atts.getLength();
        for (int i = 0; i < acount; i++) {
            String name = atts.getLocalName(i);
            String value = atts.getValue(i);

            value = CommonUtil2.replaceAmpersand(value.trim(), false);
            node.putAttribute(name, value);
        }

        if (!this.nodeStack.isEmpty()) {
            String className = null;
            if (node.attributes != null && !node.attributes.isEmpty()) {
                className = (String) node.attributes.get("class");
            }
            if (className != null && Style.styles != null) {
                Style style = (Style) (Style.styles.get(className.trim()));
                // Once the llv container is open, a positioned element first closes it, so that it
                // attaches to the level above.
                if (lineBreakAdded && style != null && style.position != null) {
                    this.nodeStack.pop();
                }
            }
        }

        String className = atts.getValue("class");
        Style style;
        if (className != null && Style.styles != null && (style = (Style) Style.styles.get(className.trim())) != null) {
            display = style.getAttribute("display");
        }
        this.displayStack.add(display);

        // Body is never added as a child; it only becomes the bottom of the stack and so the root.
        if (!sName.equalsIgnoreCase("body") && !this.nodeStack.isEmpty()) {
            ((ComponentNode) this.nodeStack.peek()).addChild(node);
        }

        this.nodeStack.add(node);
    }

}
