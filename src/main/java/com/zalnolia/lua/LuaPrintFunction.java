package com.zalnolia.lua;

import com.zalnolia.tools.util.CommonUtil2;

import org.keplerproject.luajava.JavaFunction;
import org.keplerproject.luajava.LuaState;

class LuaPrintFunction extends JavaFunction {
	final LuaPrintBinding owner;

	LuaPrintFunction(final LuaPrintBinding owner, final LuaState state) {
		super(state);
		this.owner = owner;
	}

	@Override
	public int execute() {
		// Reading starts at index 2.
		int i = 2;
		// Log every argument, nil ones as "nil"
		do {
			// The first argument is logged even when there is none.
			CommonUtil2.debugLogLong(this.getParam(i).toString());
			++i;
		} while (i <= L.getTop());
		return 1;
	}
}
