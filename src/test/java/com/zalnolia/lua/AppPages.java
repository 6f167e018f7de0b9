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
import java.util.Scanner;

import org.keplerproject.luajava.LuaState;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app as its users run it: EMPView started, the root check answered, then a page of
 * src/test/resources/pages shown the way a page script shows one (location:replace), which runs
 * that page's scripts.
 */
final class AppPages {

    static EMPView start() {
        EMPView view = Robolectric.buildActivity(EMPView.class).setup().get();
        Dialog rootCheck = ShadowDialog.getLatestDialog();
        if (rootCheck != null) {
            ((AlertDialog) rootCheck).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        }
        idle();
        // main.xml starts the handshake; with no server the user backs out of it
        Dialog progress = ShadowDialog.getLatestDialog();
        if (progress != null && progress.isShowing()) {
            progress.cancel();
        }
        return view;
    }

    static void show(String page) {
        InputStream in = AppPages.class.getResourceAsStream("/pages/" + page);
        LuaState lua = HtmlElement.luaState;
        lua.pushString(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        lua.setGlobal("page");
        assertEquals(0, lua.LdoString("location:replace(page)"));
        idle();
    }

    /** Runs a script on the current page, as an element's handler does. */
    static void run(String script) {
        assertEquals(0, HtmlElement.luaState.LdoString(script));
    }

    /** A global of the page's scripts, as text (nil is null). */
    static String global(String name) {
        LuaState lua = HtmlElement.luaState;
        lua.getGlobal(name);
        String value = lua.type(-1) == LuaState.LUA_TNIL ? null : lua.getLuaObject(-1).toString();
        lua.pop(1);
        return value;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
