/*
 * Stand-in for the LuaJava library (org.keplerproject.luajava), which no registry serves: the
 * members the project calls, over org.luaj:luaj-jse (Lua 5.1).
 */
package org.keplerproject.luajava;

import java.util.concurrent.Callable;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;

/** A Java function callable from Lua; during execute() the stack holds [function, args...]. */
public abstract class JavaFunction {
    protected final LuaState L;

    /** The Lua function: runs execute() in a new frame and returns its top n values. */
    final LuaValue function = new VarArgFunction() {
        @Override
        public Varargs invoke(final Varargs args) {
            return L.inFrame(this, args, new Callable<Varargs>() {
                @Override
                public Varargs call() throws Exception {
                    return L.top(JavaFunction.this.execute());
                }
            });
        }
    };

    public JavaFunction(LuaState L) {
        this.L = L;
    }

    public abstract int execute() throws LuaException;

    public LuaObject getParam(int idx) {
        return L.getLuaObject(idx);
    }

    public void register(String name) throws LuaException {
        L.checkOpen();
        L.globals.set(name, function);
    }
}
