package com.zalnolia.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnolia.app.bankhx.AppConstants;
import com.zalnolia.app.bankhx.EMPView;
import com.zalnolia.tools.widget.HtmlElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.keplerproject.luajava.LuaState;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Lua runtime of the pages: its bindings reached from scripts. */
@RunWith(RobolectricTestRunner.class)
public class LuaRuntimeTest {

    @Test
    public void scriptsReachTheBindings() throws Exception {
        AppConstants.mainActivity = Robolectric.buildActivity(EMPView.class).get();
        new LuaRuntime();
        LuaState lua = HtmlElement.luaState;

        // a value pushed from Java, turned by a binding's wrapper function, read back
        lua.pushString("abc");
        lua.setGlobal("v");
        assertEquals(0, lua.LdoString("w = utility:base64Encode(v)"));
        lua.getGlobal("w");
        assertEquals("YWJj", lua.toString(-1));
        lua.pop(1);

        // a Java method of the binding object, called with ':'
        assertEquals(0, lua.LdoString("t = luautility:trim('  x  ')"));
        lua.getGlobal("t");
        assertEquals("x", lua.toString(-1));
        lua.pop(1);

        // a script error is reported, with its message on the stack
        assertTrue(lua.LdoString("luautility:noSuchMethod()") > 0);
        assertTrue(lua.LcheckString(-1).length() > 0);
    }

    @Test
    public void runtimeIsMadeAgainOffTheMainThread() throws Throwable {
        AppConstants.mainActivity = Robolectric.buildActivity(EMPView.class).get();
        final Throwable[] failure = new Throwable[1];
        // as a page loaded by a job thread does, twice on the same thread
        Thread worker = new Thread() {
            public void run() {
                try {
                    new LuaRuntime();
                    new LuaRuntime();
                    assertEquals(0, HtmlElement.luaState.LdoString("x = screen ~= nil"));
                } catch (Throwable t) {
                    failure[0] = t;
                }
            }
        };
        worker.start();
        worker.join();
        if (failure[0] != null) {
            throw failure[0];
        }
    }
}
