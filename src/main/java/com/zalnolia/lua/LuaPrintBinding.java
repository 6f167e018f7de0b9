/*
 * Registers a LuaPrintFunction as the global print on the shared HtmlElement Lua state, so Lua
 * print calls reach Java logging. A failed registration is only logged.
 */
package com.zalnolia.lua;

import com.zalnolia.tools.util.CommonUtil2;
import com.zalnolia.tools.widget.HtmlElement;

import org.keplerproject.luajava.JavaFunction;
import org.keplerproject.luajava.LuaException;

public class LuaPrintBinding {

	public JavaFunction printFunction;

	public LuaPrintBinding() {
		printFunction = new LuaPrintFunction(this, HtmlElement.luaState);
		try {
			printFunction.register("print");
		} catch (LuaException e) {
			CommonUtil2.logException(e);
		}
	}
}
