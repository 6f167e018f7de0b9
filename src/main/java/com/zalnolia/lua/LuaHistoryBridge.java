/*
 * Gives Lua a `history` table backed by the static stack HtmlElement.viewStack, which holds page
 * markup strings. Lua history:clear maps to clearAllHistory.
 */
package com.zalnolia.lua;

import com.zalnolia.d.l.HistoryInterface;
import com.zalnolia.tools.widget.HtmlElement;

import org.keplerproject.luajava.LuaState;

public class LuaHistoryBridge extends LuaBinding implements HistoryInterface {

	public LuaHistoryBridge() {
		super("luahistory");
		HtmlElement.luaState.gc(LuaState.LUA_GCCOLLECT, 0);

		StringBuilder sb = new StringBuilder();
		sb.append("history = {}; ");
		sb.append("function history:add(content) luahistory:add(content); end;");
		sb.append("function history:get(index) local a1 = luahistory:get(index); return a1; end;");
		sb.append("function history:length() local a1 = luahistory:length(); return a1; end;");
		sb.append("function history:clear(index)  luahistory:clearAllHistory(index); end;");

		HtmlElement.luaState.LdoString(sb.toString());
	}

	@Override
	public void add(String history) {
		// Only strings that contain a closing body tag are pushed.
		if (history != null && history.lastIndexOf("</body>") != -1) {
			HtmlElement.viewStack.add(history);
		}
	}

	@Override
	public String get(int index) {
		if (HtmlElement.viewStack == null || HtmlElement.viewStack.isEmpty())
			return null;
		int count = HtmlElement.viewStack.size();
		String s = null;
		if (index < 0) {
			// negative index counts back from the entry below the top
			int target = count - 1 + index;
			if (target >= 0) {
				s = (String) HtmlElement.viewStack.get(target);
				while (HtmlElement.viewStack.size() > target + 1) {
					HtmlElement.viewStack.pop();
				}
			}
		} else if (index > 0) {
			// An index above the count returns the top entry and pops it.
			if (index > count) {
				s = (String) HtmlElement.viewStack.get(count - 1);
				HtmlElement.viewStack.pop();
			} else {
				s = (String) HtmlElement.viewStack.get(index - 1);
				// Entry index-1 is returned and removed together with everything above it. With 5
				// entries, get(2) returns entry 1 and leaves only entry 0. get(0) only peeks.
				while (HtmlElement.viewStack.size() > index - 1) {
					HtmlElement.viewStack.pop();
				}
			}
		} else {
			s = (String) HtmlElement.viewStack.peek();
		}
		return s;
	}

	/**
	 * history:clear(index): empties the back stack, whatever the index.
	 */
	public void clearAllHistory(Object index) {
		if (HtmlElement.viewStack != null) {
			HtmlElement.viewStack.removeAllElements();
		}
	}

	@Override
	public int length() {
		if (HtmlElement.viewStack == null || HtmlElement.viewStack.isEmpty())
			return 0;
		return HtmlElement.viewStack.size();
	}
}
