package com.zalnolia.app.bankhx;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Xml;
import android.view.MotionEvent;
import android.view.View;

import com.zalnolia.tools.widget.ComponentNode;
import com.zalnolia.tools.widget.HtmlElement;
import com.zalnolia.tools.widget.PageParser;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Scanner;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test helper: starts the app as its users do (launcher activity, root check answered, main.xml
 * up, its handshake backed out of as there is no server) and shows a page of
 * src/test/resources/pages the way the app shows a page it receives (ParseResultTask).
 */
public final class Pages {

    /** replace: pairs of text in the page file and what stands there (e.g. a server's port). */
    public static EMPView show(String page, String... replace) throws Exception {
        EMPView view = Robolectric.buildActivity(EMPView.class).setup().get();
        Dialog rootCheck = ShadowDialog.getLatestDialog();
        if (rootCheck != null) {
            ((AlertDialog) rootCheck).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        }
        idle();
        Dialog handshake = ShadowDialog.getLatestDialog();
        if (handshake != null && handshake != rootCheck) {
            handshake.cancel();
        }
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
}
