/*
 * Stand-in for the LuaJava library (org.keplerproject.luajava), which no registry serves: the
 * members the project calls, over org.luaj:luaj-jse (Lua 5.1).
 */
package org.keplerproject.luajava;

public final class LuaStateFactory {
    private LuaStateFactory() {
    }

    public static LuaState newLuaState() {
        return new LuaState();
    }
}
