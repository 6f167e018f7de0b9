/*
 * Drives the window binding from Lua scripts on a page shown with Pages.show and checks the
 * Android result through Robolectric shadows: dialogs through ShadowDialog, pop-up panels through
 * HtmlElement.sharedMap keyed by the number passed from Lua, the content frame's first child, key
 * events and broadcasts, and the input method manager. The close test swaps
 * AppConstants.mainActivity for StopsBeforeExit, so the service stop is recorded and the code path
 * ends there, then restores the shown view. The helpers at the end click the latest alert's
 * buttons and read text back from dialogs and the content frame.
 */
package com.zalnolia.lua;

import static com.zalnolia.app.bankhx.Pages.global;
import static com.zalnolia.app.bankhx.Pages.idle;
import static com.zalnolia.app.bankhx.Pages.named;
import static com.zalnolia.app.bankhx.Pages.run;
import static com.zalnolia.app.bankhx.Pages.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalnolia.app.bankhx.AppConstants;
import com.zalnolia.app.bankhx.EMPView;
import com.zalnolia.app.bankhx.Pages;
import com.zalnolia.tools.util.CommonUtil2;
import com.zalnolia.tools.widget.CustomDialog;
import com.zalnolia.tools.widget.HtmlElement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** window: the page's dialogs, pop-up panels, content, keys and the end of the app. */
@RunWith(RobolectricTestRunner.class)
public class WindowBindingTest {

    /**
     * Runs after each test, a failed one too.
     */
    @After
    public void stop() throws Exception {
        Pages.stop();
    }

    @Test
    public void alertInItsOneThreeAndFourArgumentForms() throws Exception {
        show("bindings.xml");
        // One argument: a plain message, read back from the dialog's standard message view.
        run("window:alert('已保存')");
        idle();
        assertEquals("已保存", message(ShadowDialog.getLatestDialog()));

        // Three arguments: message, one button label and a callback that receives that label.
        run("window:alert('继续吗', '好', function(label) pressed = label end)");
        idle();
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("好", global("pressed"));

        // OK calls back 0, cancel 1
        run("window:alert('确认转账', '确定', '取消', function(i) answer = i end)");
        idle();
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0.0, global("answer"));
        // A fresh alert is shown for the negative case so the click goes to the latest dialog.
        run("window:alert('确认转账', '确定', '取消', function(i) answer = i end)");
        idle();
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1.0, global("answer"));

        // two arguments show nothing
        Dialog last = ShadowDialog.getLatestDialog();
        run("window:alert('a', 'b')");
        idle();
        // assertSame on the latest dialog shows no dialog was created at all, not only that none
        // is visible.
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void showControlAndHideSlideEachTypeInAndOut() throws Exception {
        show("bindings.xml");
        // Types 0 to 3 are each shown and hidden in turn; each dialog is looked up in sharedMap
        // under its type number.
        for (int type = 0; type <= 3; type++) {
            // Lua tables start at 1, so [1] is the first element named panel; the same number goes
            // in both arguments so the sharedMap key checked below matches either.
            run("window:showControl(document:getElementsByName('panel')[1], " + type + ", " + type + ")");
            idle();
            CustomDialog dialog = (CustomDialog) HtmlElement.sharedMap.get(type);
            assertTrue(dialog.isShowing());
            assertSame(named("panel").view, dialog.contentView);
            // placed at the panel's left/top
            assertEquals(CommonUtil2.scaleToWidth(20), dialog.getWindow().getAttributes().x);

            run("window:hide(" + type + ", " + type + ")");
            idle();
            // hide both dismisses the dialog and removes its sharedMap entry.
            assertFalse(dialog.isShowing());
            assertNull(HtmlElement.sharedMap.get(type));
        }
    }

    @Test
    public void showContentOfMarkupAndOfLocalFilesAndOpen() throws Exception {
        EMPView view = show("bindings.xml");
        run("window:showContent('<content><body><label name=\"tip\">说明</label></body></content>', 8, 1)");
        idle();
        // The inline markup's dialog is stored under key 8; text walks first children down to the
        // label.
        assertEquals("说明", text(((CustomDialog) HtmlElement.sharedMap.get(8)).contentView));

        // a page the app wrote, named with local:
        run("file:write('tip.xml', '<content><body><label name=\"tip\">本地说明</label></body></content>')");
        // Key 9 keeps this dialog apart from the one under key 8.
        run("window:showContent('local:tip.xml', 9, 1)");
        idle();
        assertEquals("本地说明", text(((CustomDialog) HtmlElement.sharedMap.get(9)).contentView));

        run("window:open('<content><body><label name=\"opened\">新页面</label></body></content>')");
        idle();
        // Markup given to open becomes the page root in the content frame.
        assertSame(named("opened").getParent().view, content(view));
        run("window:open('http://127.0.0.1/help.html')");
        idle();
        // A url given to open puts a WebView in the content frame, loading that url.
        assertEquals("http://127.0.0.1/help.html", shadowOf((WebView) content(view)).getLastLoadedUrl());
    }

    @Test
    public void physicalKeyListenersHearBackAndHome() throws Exception {
        EMPView view = show("bindings.xml");
        // backspace is the name the binding takes for the Android back key.
        run("window:setPhysicalkeyListener('backspace', function() back = 'back' end)");
        run("window:setPhysicalkeyListener('home', function() home = 'home' end)");

        // onKeyDown returns true, so the back key is consumed once a listener is set.
        assertTrue(view.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("back", global("back"));
        view.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        idle();
        // A close-system-dialogs broadcast with reason recentapps must not reach the home
        // listener; only reason homekey does.
        assertNull(global("home"));
        view.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle();
        assertEquals("home", global("home"));
    }

    @Test
    public void closeKeyboardHidesTheSoftKeyboard() throws Exception {
        EMPView view = show("bindings.xml");
        // the user is typing into a field of the page
        shadowOf(view).setCurrentFocus(named("pad").view);
        InputMethodManager imm = (InputMethodManager) view.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forcing the keyboard visible first means the later false can only come from
        // closeKeyboard.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        run("window:closeKeyboard()");
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    /** An activity whose service stop is the last step before System.exit: it throws instead. */
    public static class StopsBeforeExit extends Activity {
        /**
         * The intent given to the last stopService call, read by assertStopped.
         */
        Intent stopped;

        @Override
        public boolean stopService(Intent service) {
            stopped = service;
            throw new IllegalStateException("stopped before exit");
        }
    }

    @Test
    public void closeAndTheExitButtonStopTheServiceThenExit() throws Exception {
        EMPView view = show("bindings.xml");
        // the only button of a failed handshake's alert
        ((LuaUtility) global("luautility")).showAlert("通信异常");
        idle();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();

        StopsBeforeExit last = Robolectric.buildActivity(StopsBeforeExit.class).get();
        AppConstants.mainActivity = last;
        try {
            // close ends in the throwing stopService; LdoString reports that as a script error, a
            // nonzero result, instead of throwing here.
            assertTrue(HtmlElement.luaState.LdoString("window:close()") > 0);
            assertStopped(view, last);
            // Cleared so the second assertStopped passes only if the exit button issued its own
            // stop.
            last.stopped = null;
            // If this click's stop throws, the catch takes it and finally restores the view;
            // either way last.stopped is checked after.
            alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle();
        } catch (IllegalStateException stoppedBeforeExit) {
            // thrown by the stop, where System.exit would follow
        } finally {
            // Restores the shown view so Pages.stop and later tests see the page's activity.
            AppConstants.mainActivity = view;
        }
        assertStopped(view, last);
    }

    private static void assertStopped(Activity app, StopsBeforeExit last) {
        // The stopped service is named by the action com.zalnolia.lua.
        assertEquals("com.zalnolia.lua", last.stopped.getAction());
        // an API 21+ device stops a service only by an intent naming a package or class
        assertEquals(app.getPackageName(), last.stopped.getPackage());
    }

    /**
     * Clicks a button of the latest alert, then idles so the Lua callback has run before global
     * reads it.
     */
    private static void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Follows each first child down to a TextView; a ViewGroup with no children gives null, and
     * the next call fails with NullPointerException.
     */
    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        return text(((ViewGroup) view).getChildAt(0));
    }

    /**
     * The first child of the content frame, the page's root view.
     */
    private static View content(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }
}
