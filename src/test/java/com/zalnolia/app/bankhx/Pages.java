package com.zalnolia.app.bankhx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Xml;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lanberix.common.util.ProgressDialogUtil;
import com.lanberix.common.util.PromptDialogUtil;
import com.lanberix.session.task.SessionKeepTimeOutManager;
import com.zalnolia.app.hooks.CountdownItem;
import com.zalnolia.app.ui.BaseView;
import com.zalnolia.tools.data.HandshakeClient;
import com.zalnolia.tools.http.HttpRequester;
import com.zalnolia.tools.widget.ComponentNode;
import com.zalnolia.tools.widget.HtmlElement;
import com.zalnolia.tools.widget.PageParser;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.EngineServer;

/**
 * Test helper: the app as its users start it, against the engine's stand-in server: the launcher
 * activity started, the root check answered with "continue", main.xml's handshake (utility:tls)
 * done with the server, whose first page shows; then, for a page of src/test/resources/pages,
 * that page shown the way the app shows a page it receives (ParseResultTask). A test that starts
 * the app or one of its screens ends with stop() (@After), so that nothing of one test runs on
 * into the next.
 */
public final class Pages {

    /** The engine's stand-in server of the running test, from startServer to stop. */
    public static EngineServer server;
    private static ActivityController<EMPView> started;
    private static final BaseView.LoginListener NO_LISTENER = BaseView.loginListener;

    /** Starts the engine's stand-in server; its first page is home, a file of data/engine/pages. */
    public static EngineServer startServer(String home) {
        if (server != null) {
            server.stop();
        }
        started = null;
        server = EngineServer.start();
        server.home = home;
        return server;
    }

    /**
     * Starts the launcher as a new process of the app would (its files of earlier starts kept),
     * answers the root check with "continue" and, unless firstText is null, waits for that text.
     */
    public static EMPView launch(String firstText) throws Exception {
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

    /** The app started against the server with its first page: the handshake done, every job ended. */
    public static EMPView start() throws Exception {
        startServer("home.xml");
        final AtomicBoolean shown = new AtomicBoolean();
        BaseView.loginListener = new BaseView.LoginListener() {
            public void onLogin() {
                shown.set(true);
            }
        };
        EMPView view = launch(null);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shown.get() && busy() == null;
            }
        });
        idle();
        return view;
    }

    /** The app started, then showing the page; replace: pairs of text in the page and what stands there. */
    public static EMPView show(String page, String... replace) throws Exception {
        return show(start(), page, replace);
    }

    /** The started app shows the page. */
    public static EMPView show(EMPView view, String page, String... replace) throws Exception {
        InputStream in = Pages.class.getResourceAsStream("/pages/" + page);
        String xml = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        for (int i = 0; i < replace.length; i += 2) {
            xml = xml.replace(replace[i], replace[i + 1]);
        }
        EMPView.initScreenHeight();
        Xml.parse(xml, new PageParser(view, 0));
        view.setContentView(ComponentNode.focused.getView());
        idle();
        return view;
    }

    /**
     * The end of a test (@After): the session checks stop, the work the test set off in the
     * background (jobs, requests, a screen's threads) ends, then what would outlive the test goes:
     * the engine's server with its proxy settings, the life module's prompt and progress dialogs,
     * the buttons' guard against a second tap within a second.
     */
    public static void stop() throws Exception {
        SessionKeepTimeOutManager.stopKeepSessionManager();
        try {
            long end = System.currentTimeMillis() + 30000;
            for (String running = busy(); running != null; running = busy()) {
                if (System.currentTimeMillis() > end) {
                    fail("still running after the test: " + running);
                }
                idle();
                Thread.sleep(20);
            }
        } finally {
            if (server != null) {
                server.stop();
            }
            server = null;
            started = null;
            BaseView.loginListener = NO_LISTENER;
            PromptDialogUtil.dismissPrompt();
            ProgressDialogUtil.dismissProgress();
            CountdownItem.applyTextStyle();
        }
    }

    /**
     * A thread running the app's code in the background (its name and the app's frames), or null
     * when there is none. A job queue's worker counts unless it waits for a job (between two
     * jobs it sleeps: a job may be queued); its progress monitor only follows the workers.
     */
    public static String busy() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            StringBuilder frames = new StringBuilder();
            boolean work = false;
            for (StackTraceElement frame : thread.getValue()) {
                String name = frame.getClassName();
                if (name.matches("(com\\.zalnolia|com\\.lanberix|cn\\.net\\.dradatro)\\..*")) {
                    frames.append(" < ").append(frame);
                    work |= name.equals("com.zalnolia.tools.http.QueueWorker")
                            ? thread.getKey().getState() != Thread.State.WAITING
                            : !name.equals("com.zalnolia.tools.http.MonitorThread");
                }
            }
            if (work && thread.getKey() != Thread.currentThread()) {
                return thread.getKey().getName() + frames;
            }
        }
        return null;
    }

    /** Runs a script in the page's runtime, as an element's handler does; it must end without error. */
    public static void run(String script) {
        int error = HtmlElement.luaState.LdoString(script);
        assertEquals(error > 0 ? HtmlElement.luaState.LcheckString(-1) : "", 0, error);
    }

    /** A global of the page's runtime as Java sees it (numbers as Double, nil as null). */
    public static Object global(String name) throws Exception {
        HtmlElement.luaState.getGlobal(name);
        Object value = HtmlElement.luaState.toJavaObject(-1);
        HtmlElement.luaState.pop(1);
        return value;
    }

    /** The page's first element with this name attribute. */
    public static HtmlElement named(String name) {
        for (Object o : HtmlElement.allElements) {
            HtmlElement e = (HtmlElement) o;
            if (e.properties != null && name.equals(e.properties.get("name"))) {
                return e;
            }
        }
        throw new AssertionError("no element named " + name);
    }

    /** A finger put down and lifted at x (y 1) of the view, a while after the last tap. */
    public static void tap(View v, float x) {
        HtmlElement.lastTickTime = 0;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 1, 0));
        idle();
    }

    /** A local web server answering GET path with body; its port is server.getAddress().getPort(). */
    public static HttpServer serve(String path, final byte[] body) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(path, new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitForText(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts().contains(text);
            }
        });
    }

    /** Runs the main looper until done holds. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("still waiting; the screen shows " + texts());
    }

    /** The texts of every window on the screen. */
    public static String texts() {
        List<String> texts = new ArrayList<String>();
        for (View window : Start.windows()) {
            Start.collectTexts(window, texts);
        }
        return texts.toString();
    }

    /** The message of the dialog shown last. */
    public static String dialogMessage() {
        return message(ShadowDialog.getLatestDialog());
    }

    private static String message(Dialog dialog) {
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }
}
