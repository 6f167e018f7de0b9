package com.zalnolia.app.bankhx;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zalnolia.tools.data.HandshakeClient;
import com.zalnolia.tools.http.HttpRequester;
import com.zalnolia.tools.widget.HtmlElement;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.EngineServer;

/** Shared setup of the server tests: the app started from its launcher against the engine's stand-in server. */
final class ServerRun {

    final EngineServer server;
    private ActivityController<EMPView> started;

    /**
     * Starts the server once the jobs and requests the app's threads of earlier tests still run
     * (a handshake retrying without a server) have ended: they would reach this server too.
     */
    ServerRun(String home) throws Exception {
        long end = System.currentTimeMillis() + 40000;
        while (requesting() && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        server = EngineServer.start();
        server.home = home;
    }

    private static boolean requesting() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals(HttpRequester.class.getName())
                        || frame.getClassName().startsWith("com.zalnolia.tools.http.Job")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Starts the launcher as a new process of the app would (its files of earlier starts kept),
     * answers the root check with "continue" and waits for the server's first page.
     */
    EMPView launch(String firstText) throws Exception {
        if (started != null) {
            started.pause().stop().destroy();
        }
        HandshakeClient.apiPath = HandshakeClient.clientId = HandshakeClient.reqPrefix = null;
        HandshakeClient.clientMacKey = HandshakeClient.serverMacKey = null;
        Field sessionId = HandshakeClient.class.getDeclaredField("sessionId");
        sessionId.setAccessible(true);
        sessionId.set(null, null);
        HttpRequester.sessionCookie = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        started = Robolectric.buildActivity(EMPView.class).setup();
        EMPView view = started.get();
        String rootCheck = view.getString(R.string.check_message);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && message(dialog).equals(rootCheck)) {
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            }
        }
        if (firstText != null) {
            waitForText(firstText);
        }
        return view;
    }

    void stop() {
        server.stop();
    }

    /** Runs a script as a page's script does. */
    static void lua(String script) {
        HtmlElement.luaState.LdoString(script);
    }

    static HtmlElement element(String name) {
        for (Object o : HtmlElement.allElements) {
            if (name.equals(((HtmlElement) o).getPropertyByName("name"))) {
                return (HtmlElement) o;
            }
        }
        throw new AssertionError("no element " + name);
    }

    static void waitForText(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts().contains(text);
            }
        });
    }

    /** Runs the main looper until done holds. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("still waiting; the screen shows " + texts());
    }

    /** The texts of every window on the screen. */
    static String texts() {
        List<String> texts = new ArrayList<String>();
        for (View window : Start.windows()) {
            Start.collectTexts(window, texts);
        }
        return texts.toString();
    }

    /** The message of the dialog shown last. */
    static String dialogMessage() {
        return message(ShadowDialog.getLatestDialog());
    }

    private static String message(Dialog dialog) {
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }
}
