/*
 * Finishes a page build. When ComponentNode.root exists, it is built through the parser, and then
 * the children of ComponentNode.focused (parseMode 0) or of ComponentNode.target (any other mode)
 * are laid out. Lua scripts run after that in either case. Finally the parser's stacks, helpers,
 * activity and text buffer are nulled, releasing them once the page is built.
 */
package com.zalnolia.tools.widget;

class ResetTask implements Runnable {
    final PageParser owner;

    ResetTask(PageParser owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (ComponentNode.root != null) {
            owner.buildNode(ComponentNode.root, null);
            if (owner.parseMode == 0) {
                ComponentNode.focused.layoutChildren();
            } else {
                ComponentNode.target.layoutChildren();
            }
        }
        owner.runLuaScripts();
        owner.nodeStack = null;
        owner.tagStack = null;
        owner.displayStack = null;
        owner.scriptHelper = null;
        owner.styleHelper = null;
        owner.activity = null;
        owner.textBuffer = null;
    }
}
