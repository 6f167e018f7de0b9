/*
 * Stand-in for the LuaJava library (org.keplerproject.luajava), which no registry serves: the
 * members the project calls, over org.luaj:luaj-jse (Lua 5.1).
 */
package org.keplerproject.luajava;

/** A Lua state with a C-API-like value stack. */
public class LuaState {
    public static final int LUA_GCCOLLECT = 2;
    public static final Integer LUA_TNIL = 0;
    public static final Integer LUA_TBOOLEAN = 1;
    public static final Integer LUA_TNUMBER = 3;
    public static final Integer LUA_TSTRING = 4;
    public static final Integer LUA_TTABLE = 5;
    public static final Integer LUA_TFUNCTION = 6;
    public static final Integer LUA_TUSERDATA = 7;

    public void openLibs() {
        throw new UnsupportedOperationException();
    }

    public void close() {
        throw new UnsupportedOperationException();
    }

    public int LdoString(String script) {
        throw new UnsupportedOperationException();
    }

    public String LcheckString(int idx) {
        throw new UnsupportedOperationException();
    }

    public int gc(int what, int data) {
        throw new UnsupportedOperationException();
    }

    public void pushObjectValue(Object obj) throws LuaException {
        throw new UnsupportedOperationException();
    }

    public void pushNil() {
        throw new UnsupportedOperationException();
    }

    public void pushNumber(double n) {
        throw new UnsupportedOperationException();
    }

    public void pushString(String s) {
        throw new UnsupportedOperationException();
    }

    public void newTable() {
        throw new UnsupportedOperationException();
    }

    public void setTable(int idx) {
        throw new UnsupportedOperationException();
    }

    public int next(int idx) {
        throw new UnsupportedOperationException();
    }

    public void pop(int n) {
        throw new UnsupportedOperationException();
    }

    public int type(int idx) {
        throw new UnsupportedOperationException();
    }

    public double toNumber(int idx) {
        throw new UnsupportedOperationException();
    }

    public String toString(int idx) {
        throw new UnsupportedOperationException();
    }

    public boolean toBoolean(int idx) {
        throw new UnsupportedOperationException();
    }

    public Object toJavaObject(int idx) throws LuaException {
        throw new UnsupportedOperationException();
    }

    public LuaObject getLuaObject(int idx) {
        throw new UnsupportedOperationException();
    }

    public void setGlobal(String name) {
        throw new UnsupportedOperationException();
    }

    public void getGlobal(String name) {
        throw new UnsupportedOperationException();
    }

    public int objLen(int idx) {
        throw new UnsupportedOperationException();
    }

    public int getTop() {
        throw new UnsupportedOperationException();
    }
}
