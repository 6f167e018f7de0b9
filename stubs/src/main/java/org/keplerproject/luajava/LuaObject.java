/*
 * Stand-in for the LuaJava library (org.keplerproject.luajava), which no registry serves: the
 * members the project calls, over org.luaj:luaj-jse (Lua 5.1).
 */
package org.keplerproject.luajava;

/** A reference to a Lua value. */
public class LuaObject {
    public void push() {
        throw new UnsupportedOperationException();
    }

    public boolean isFunction() {
        throw new UnsupportedOperationException();
    }

    public boolean isTable() {
        throw new UnsupportedOperationException();
    }

    public Object[] call(Object[] args, int nres) throws LuaException {
        throw new UnsupportedOperationException();
    }

    public Object call(Object[] args) throws LuaException {
        throw new UnsupportedOperationException();
    }
}
