/*
 * Stand-in for the LuaJava library (org.keplerproject.luajava), which no registry serves: the
 * members the project calls, over org.luaj:luaj-jse (Lua 5.1).
 */
package org.keplerproject.luajava;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.ReentrantLock;

import org.luaj.vm2.LoadState;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaString;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaUserdata;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

/**
 * A Lua state with a C-API-like value stack. Each thread has its own stack; index i > 0 counts
 * from the base of the current frame, i < 0 from the top. While a Java method or JavaFunction
 * runs for Lua, a frame holding [self or function, args...] is open.
 */
public class LuaState {
    public static final int LUA_GCCOLLECT = 2;
    public static final Integer LUA_TBOOLEAN = 1;
    public static final Integer LUA_TNUMBER = 3;
    public static final Integer LUA_TSTRING = 4;
    public static final Integer LUA_TTABLE = 5;
    public static final Integer LUA_TUSERDATA = 7;

    /** The value stack of one thread: values and the base of the open frame. */
    static final class Stack {
        final ArrayList<LuaValue> values = new ArrayList<LuaValue>();
        int base;
    }

    final LuaTable globals = JsePlatform.standardGlobals();
    final ReentrantLock lock = new ReentrantLock();
    private final LuaTable javaMeta = new LuaTable();
    /**
     * Each thread gets its own stack here, unlike the C Lua state behind LuaJava, where all
     * threads share one stack; values pushed on one thread are not seen by getTop or get on
     * another.
     */
    private final ThreadLocal<Stack> stacks = new ThreadLocal<Stack>() {
        @Override
        protected Stack initialValue() {
            return new Stack();
        }
    };
    private volatile boolean closed;

    public LuaState() {
        javaMeta.set(LuaValue.INDEX, new VarArgFunction() {
            @Override
            public Varargs invoke(Varargs args) {
                return index(args.arg1().touserdata(), args.arg(2).tojstring());
            }
        });
        javaMeta.set(LuaValue.NEWINDEX, new VarArgFunction() {
            @Override
            public Varargs invoke(Varargs args) {
                setField(args.arg1().touserdata(), args.arg(2).tojstring(), args.arg(3));
                return LuaValue.NONE;
            }
        });
    }

    /**
     * Empty in this stub, since standardGlobals has already loaded the standard libraries;
     * LuaJava's openLibs opens them into a bare state, so here nothing changes whether or not it
     * is called.
     */
    public void openLibs() {
        // The standard libraries are opened with the globals.
    }

    /**
     * Only marks the state closed, so later LdoString, call and register fail; LuaJava's close
     * releases the native lua_State, while here globals and stacks stay in memory.
     */
    public void close() {
        closed = true;
    }

    void checkOpen() throws LuaException {
        if (closed) {
            throw new LuaException("the Lua state is closed");
        }
    }

    /**
     * On success the chunk's return values are dropped and nothing is pushed, unlike
     * luaL_dostring, which leaves them on the stack; on failure one error message is pushed and 1
     * is returned.
     */
    public int LdoString(String script) {
        lock.lock();
        try {
            checkOpen();
            String line = script.split("\n", 2)[0];
            String name = "=[string \"" + (line.length() > 40 ? line.substring(0, 40) + "..." : line) + "\"]";
            LoadState.load(new ByteArrayInputStream(script.getBytes("UTF-8")), name, globals).invoke();
            return 0;
        } catch (Exception e) {
            push(LuaValue.valueOf(String.valueOf(e.getMessage())));
            return 1;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Any value is turned into text here, nil into "nil" and a table into its type-and-hash form;
     * luaL_checkstring raises a Lua error for a value that is neither a string nor a number.
     */
    public String LcheckString(int idx) {
        return get(idx).tojstring();
    }

    /**
     * Ignores both arguments and always returns 0 without collecting; LuaJava passes them to
     * lua_gc and returns its result, so LUA_GCCOLLECT triggers no Lua collection here.
     */
    public int gc(int what, int data) {
        return 0;
    }

    public void pushObjectValue(Object obj) throws LuaException {
        push(toLua(obj));
    }

    public void pushValue(int idx) {
        push(get(idx));
    }

    public void pushNil() {
        push(LuaValue.NIL);
    }

    public void pushNumber(double n) {
        push(LuaValue.valueOf(n));
    }

    public void pushString(String s) {
        push(s == null ? LuaValue.NIL : LuaValue.valueOf(s));
    }

    public void newTable() {
        push(new LuaTable());
    }

    public void setTable(int idx) {
        LuaValue t = get(idx);
        LuaValue v = get(-1);
        LuaValue k = get(-2);
        pop(2);
        t.set(k, v);
    }

    public int next(int idx) {
        LuaValue t = get(idx);
        LuaValue k = get(-1);
        pop(1);
        Varargs n = t.next(k);
        if (n.arg1().isnil()) {
            return 0;
        }
        push(n.arg1());
        push(n.arg(2));
        return 1;
    }

    public void pop(int n) {
        Stack s = stacks.get();
        for (int i = 0; i < n && s.values.size() > s.base; i++) {
            s.values.remove(s.values.size() - 1);
        }
    }

    public int type(int idx) {
        return slot(idx) < 0 ? -1 : get(idx).type();
    }

    public double toNumber(int idx) {
        return get(idx).tonumber().todouble();
    }

    public String toString(int idx) {
        LuaValue v = get(idx);
        return v.isstring() ? v.tojstring() : null;
    }

    public boolean toBoolean(int idx) {
        return get(idx).toboolean();
    }

    public Object toJavaObject(int idx) throws LuaException {
        return toJava(get(idx));
    }

    public LuaObject getLuaObject(int idx) {
        return new LuaObject(this, get(idx));
    }

    public void setGlobal(String name) {
        globals.set(name, get(-1));
        pop(1);
    }

    public void getGlobal(String name) {
        push(globals.get(name));
    }

    public int objLen(int idx) {
        LuaValue v = get(idx);
        return v.istable() ? v.length() : v.isstring() ? v.checkstring().length() : 0;
    }

    public int getTop() {
        Stack s = stacks.get();
        return s.values.size() - s.base;
    }

    // ---- the stack ----

    /** Absolute position of idx in this thread's stack, -1 when it is outside the frame. */
    private int slot(int idx) {
        Stack s = stacks.get();
        int i = idx > 0 ? s.base + idx - 1 : s.values.size() + idx;
        return i >= s.base && i < s.values.size() ? i : -1;
    }

    LuaValue get(int idx) {
        int i = slot(idx);
        return i < 0 ? LuaValue.NIL : stacks.get().values.get(i);
    }

    void push(LuaValue v) {
        stacks.get().values.add(v);
    }

    /** Runs body with a new frame [first, args...]; the frame is dropped afterwards. */
    Varargs inFrame(LuaValue first, Varargs args, Callable<Varargs> body) {
        Stack s = stacks.get();
        int base = s.base, size = s.values.size();
        s.base = size;
        push(first);
        for (int i = 1; i <= args.narg(); i++) {
            push(args.arg(i));
        }
        try {
            return body.call();
        } catch (InvocationTargetException e) {
            throw error(e.getCause());
        } catch (Exception e) {
            throw error(e);
        } finally {
            while (s.values.size() > size) {
                s.values.remove(s.values.size() - 1);
            }
            s.base = base;
        }
    }

    /** The top n values of the current frame (nil where the frame holds fewer). */
    Varargs top(int n) {
        LuaValue[] r = new LuaValue[Math.max(n, 0)];
        for (int i = 0; i < r.length; i++) {
            r[i] = get(i - r.length);
        }
        return LuaValue.varargsOf(r);
    }

    private static LuaError error(Throwable t) {
        return t instanceof LuaError ? (LuaError) t : new LuaError(String.valueOf(t));
    }

    /** Calls a Lua value from Java under the state's lock. */
    Object[] call(LuaValue f, Object[] args, int nres) throws LuaException {
        lock.lock();
        try {
            checkOpen();
            LuaValue[] a = new LuaValue[args == null ? 0 : args.length];
            for (int i = 0; i < a.length; i++) {
                a[i] = toLua(args[i]);
            }
            Varargs r = f.invoke(LuaValue.varargsOf(a));
            Object[] out = new Object[nres < 0 ? r.narg() : nres];
            for (int i = 0; i < out.length; i++) {
                out[i] = toJava(r.arg(i + 1));
            }
            return out;
        } catch (RuntimeException e) {
            throw new LuaException(e);
        } finally {
            lock.unlock();
        }
    }

    // ---- conversions ----

    LuaValue toLua(Object o) {
        if (o == null) {
            return LuaValue.NIL;
        } else if (o instanceof Boolean) {
            return LuaValue.valueOf((Boolean) o);
        } else if (o instanceof Number) {
            return LuaValue.valueOf(((Number) o).doubleValue());
        } else if (o instanceof String) {
            return LuaValue.valueOf((String) o);
        } else if (o instanceof byte[]) {
            return LuaValue.valueOf((byte[]) o);
        } else if (o instanceof LuaObject) {
            return ((LuaObject) o).value;
        } else if (o instanceof JavaFunction) {
            return ((JavaFunction) o).function;
        } else if (o instanceof LuaValue) {
            return (LuaValue) o;
        }
        return new LuaUserdata(o, javaMeta);
    }

    /** As LuaJava's toJavaObject: numbers become Double, tables and functions LuaObject. */
    Object toJava(LuaValue v) {
        switch (v.type()) {
            case LuaValue.TNIL:
            case LuaValue.TNONE:
                return null;
            case LuaValue.TBOOLEAN:
                return v.toboolean();
            case LuaValue.TNUMBER:
                return v.todouble();
            case LuaValue.TSTRING:
                return v.tojstring();
            case LuaValue.TUSERDATA:
                return v.touserdata();
            default:
                return new LuaObject(this, v);
        }
    }

    /**
     * Converts v for a parameter of type t; returns NO when it does not fit. An integral number
     * reaches an Object parameter as Integer, any other number as Double.
     */
    private Object toParam(LuaValue v, Class<?> t) {
        int type = v.type();
        if (t == LuaObject.class) {
            return v.isnil() ? null : new LuaObject(this, v);
        } else if (t == Object.class) {
            if (type == LuaValue.TNUMBER) {
                double d = v.todouble();
                return d == (int) d ? (Object) Integer.valueOf((int) d) : (Object) Double.valueOf(d);
            }
            return toJava(v);
        } else if (v.isnil()) {
            return !t.isPrimitive() ? null : t == boolean.class ? (Object) Boolean.FALSE : number(0, t);
        } else if (t == String.class) {
            return v.isstring() ? v.tojstring() : NO;
        } else if (t == boolean.class || t == Boolean.class) {
            return v.toboolean();
        } else if (t == byte[].class && type == LuaValue.TSTRING) {
            LuaString s = v.checkstring();
            byte[] b = new byte[s.length()];
            s.copyInto(0, b, 0, b.length);
            return b;
        } else if (type == LuaValue.TUSERDATA) {
            return t.isInstance(v.touserdata()) ? v.touserdata() : NO;
        }
        LuaValue n = v.tonumber();
        return n.isnil() ? NO : number(n.todouble(), t);
    }

    private static final Object NO = new Object();

    private static Object number(double d, Class<?> t) {
        if (t == int.class || t == Integer.class) {
            return (int) d;
        } else if (t == long.class || t == Long.class) {
            return (long) d;
        } else if (t == float.class || t == Float.class) {
            return (float) d;
        } else if (t == double.class || t == Double.class || t == Number.class) {
            return d;
        } else if (t == short.class || t == Short.class) {
            return (short) d;
        } else if (t == byte.class || t == Byte.class) {
            return (byte) d;
        }
        return NO;
    }

    /** How well v fits type t: -1 not at all, 2 exactly, 1 by conversion. */
    private static int fit(LuaValue v, Class<?> t) {
        int type = v.type();
        if (t == LuaObject.class || t == Object.class) {
            return 1;
        } else if (v.isnil()) {
            return t.isPrimitive() ? 0 : 1;
        } else if (t == String.class) {
            return type == LuaValue.TSTRING ? 2 : type == LuaValue.TNUMBER ? 1 : -1;
        } else if (t == boolean.class || t == Boolean.class) {
            return type == LuaValue.TBOOLEAN ? 2 : 0;
        } else if (t == byte[].class && type == LuaValue.TSTRING) {
            return 1;
        } else if (type == LuaValue.TUSERDATA) {
            return t.isInstance(v.touserdata()) ? 2 : -1;
        } else if (number(0, t) == NO) {
            return -1;
        }
        return type == LuaValue.TNUMBER ? 2 : v.tonumber().isnil() ? -1 : 0;
    }

    // ---- Java objects as userdata ----

    private static Field field(Class<?> c, String name) {
        try {
            return c.getField(name);
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    /** obj.name: a public field's value, else a function that calls the public methods of that name. */
    private LuaValue index(Object obj, final String key) {
        // (Not "name": inside a VarArgFunction that would be LibFunction's own field.)
        Class<?> c = obj.getClass();
        Field f = field(c, key);
        if (f != null) {
            try {
                return toLua(f.get(obj));
            } catch (IllegalAccessException e) {
                throw error(e);
            }
        }
        for (Method m : c.getMethods()) {
            if (m.getName().equals(key)) {
                return new VarArgFunction() {
                    @Override
                    public Varargs invoke(Varargs args) {
                        return callMethod(key, args);
                    }
                };
            }
        }
        return LuaValue.NIL;
    }

    private void setField(Object obj, String name, LuaValue v) {
        Field f = field(obj.getClass(), name);
        Object value = f == null ? NO : toParam(v, f.getType());
        if (value == NO || Modifier.isFinal(f.getModifiers())) {
            throw new LuaError("no writable field " + name + " for " + v.typename());
        }
        try {
            f.set(obj, value);
        } catch (IllegalAccessException e) {
            throw error(e);
        }
    }

    /** self:name(args...): the overload with as many parameters that fits the arguments best. */
    private Varargs callMethod(String name, Varargs args) {
        final Object self = args.arg1().touserdata();
        if (self == null) {
            throw new LuaError("method " + name + " called without its object (use ':')");
        }
        final Varargs params = args.subargs(2);
        Method best = null;
        int bestScore = -1;
        for (Method m : self.getClass().getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            if (!m.getName().equals(name) || types.length != params.narg()) {
                continue;
            }
            int score = 0;
            for (int i = 0; i < types.length && score >= 0; i++) {
                int f = fit(params.arg(i + 1), types[i]);
                score = f < 0 ? -1 : score + f;
            }
            if (score > bestScore) {
                best = m;
                bestScore = score;
            }
        }
        if (best == null) {
            throw new LuaError("no method " + name + " of " + self.getClass().getName()
                    + " takes these " + params.narg() + " arguments");
        }
        final Method method = best;
        final Class<?>[] types = method.getParameterTypes();
        return inFrame(args.arg1(), params, new Callable<Varargs>() {
            @Override
            public Varargs call() throws Exception {
                Object[] a = new Object[types.length];
                for (int i = 0; i < a.length; i++) {
                    a[i] = toParam(params.arg(i + 1), types[i]);
                }
                try {
                    method.setAccessible(true);
                } catch (RuntimeException e) {
                    // A public method of an inaccessible class may still be callable.
                }
                Object r = method.invoke(self, a);
                return method.getReturnType() == void.class ? LuaValue.NONE : toLua(r);
            }
        });
    }
}
