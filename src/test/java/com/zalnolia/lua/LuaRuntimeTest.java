package com.zalnolia.lua;

import static org.junit.Assert.assertEquals;

import com.zalnolia.app.bankhx.AppConstants;
import com.zalnolia.app.bankhx.EMPView;
import com.zalnolia.tools.widget.HtmlElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Lua runtime of the pages, made again on a worker thread. */
@RunWith(RobolectricTestRunner.class)
public class LuaRuntimeTest {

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
