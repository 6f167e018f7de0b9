/*
 * Stand-in for the LuaJava library (org.keplerproject.luajava), which no registry serves: the
 * members the project calls, over org.luaj:luaj-jse (Lua 5.1).
 */
package org.keplerproject.luajava;

public class LuaException extends Exception {
    private static final long serialVersionUID = 1L;

    public LuaException(String message) {
        super(message);
    }

    public LuaException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
