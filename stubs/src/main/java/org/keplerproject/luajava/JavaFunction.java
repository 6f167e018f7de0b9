/*
 * Stand-in for the LuaJava library (org.keplerproject.luajava), which no registry serves: the
 * members the project calls, over org.luaj:luaj-jse (Lua 5.1).
 */
package org.keplerproject.luajava;

/** A Java function callable from Lua; during execute() the stack holds [function, args...]. */
public abstract class JavaFunction {
    protected final LuaState L;

    public JavaFunction(LuaState L) {
        this.L = L;
    }

    public abstract int execute() throws LuaException;

    public LuaObject getParam(int idx) {
        throw new UnsupportedOperationException();
    }

    public void register(String name) throws LuaException {
        throw new UnsupportedOperationException();
    }
}
