package com.zalnolia.lua;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalnolia.app.bankhx.EMPView;
import com.zalnolia.app.bankhx.Pages;
import com.zalnolia.tools.widget.HtmlElement;

import java.time.Duration;

/**
 * Test helper: the app started as its users start it, showing the test page pages/bindings.xml;
 * scripts run in the runtime of the shown page, as its element scripts do.
 */
final class ShownPage {

    private ShownPage() {
    }

    static EMPView startWithPage() throws Exception {
        return Pages.show("bindings.xml");
    }

    /** Runs a script in the page's runtime; it must end without error. */
    static void run(String script) {
        int error = HtmlElement.luaState.LdoString(script);
        assertEquals(error > 0 ? HtmlElement.luaState.LcheckString(-1) : "", 0, error);
    }

    /** A global of the page's runtime as Java sees it (numbers as Double). */
    static Object global(String name) throws Exception {
        HtmlElement.luaState.getGlobal(name);
        Object value = HtmlElement.luaState.toJavaObject(-1);
        HtmlElement.luaState.pop(1);
        return value;
    }

    /** The first element of that name, as document:getElementsByName finds it. */
    static HtmlElement element(String name) throws Exception {
        run("found = document:getElementsByName('" + name + "')[1]");
        return (HtmlElement) global("found");
    }

    static void idle() {
        Pages.idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
