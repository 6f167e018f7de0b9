package com.zalnolia.lua;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.zalnolia.app.bankhx.EMPView;
import com.zalnolia.tools.widget.HtmlElement;

import java.io.InputStream;
import java.time.Duration;
import java.util.Scanner;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test helper: the app started from its launcher activity as a user starts it, then the test page
 * pages/bindings.xml shown through the page's own location:replace; scripts run in the runtime of
 * the shown page, as its element scripts do.
 */
final class ShownPage {

    private ShownPage() {
    }

    /** Starts EMPView with main.xml, answers the root check and backs out of its handshake. */
    static EMPView start() {
        EMPView view = Robolectric.buildActivity(EMPView.class).setup().get();
        Dialog rootCheck = ShadowDialog.getLatestDialog();
        if (rootCheck != null) {
            ((AlertDialog) rootCheck).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        }
        idle();
        ShadowDialog.getLatestDialog().cancel();
        return view;
    }

    /** Starts the app and replaces main.xml's page by pages/bindings.xml. */
    static EMPView startWithPage() {
        EMPView view = start();
        InputStream in = ShownPage.class.getResourceAsStream("/pages/bindings.xml");
        HtmlElement.luaState.pushString(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        HtmlElement.luaState.setGlobal("page");
        run("location:replace(page)");
        idle();
        return view;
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
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
