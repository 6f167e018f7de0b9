/*
 * Stand-in for the LuaJava library (org.keplerproject.luajava), which no registry serves: the
 * members the project calls, over org.luaj:luaj-jse (Lua 5.1).
 */
package org.keplerproject.luajava;

import org.luaj.vm2.LuaValue;

/** A reference to a Lua value. */
public class LuaObject {
    final LuaState L;
    final LuaValue value;

    LuaObject(LuaState L, LuaValue value) {
        this.L = L;
        this.value = value;
    }

    /** Pushes the value on the calling thread's stack. */
    public void push() {
        L.push(value);
    }

    public boolean isFunction() {
        return value.isfunction();
    }

    public boolean isTable() {
        return value.istable();
    }

    /** Calls the value with args (null for none); nres results, all of them when negative. */
    public Object[] call(Object[] args, int nres) throws LuaException {
        return L.call(value, args, nres);
    }

    public Object call(Object[] args) throws LuaException {
        return call(args, 1)[0];
    }

    @Override
    public String toString() {
        return value.tojstring();
    }
}
