package com.zalnolia.app.bankhx;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.EngineServer;

/**
 * The start command (README): runs the app as its users do, under Robolectric, our Android host.
 * It starts the launcher activity the manifest names, answers the root-check dialog with "continue"
 * when it shows, lets the main looper run until the app's background jobs are done and the screen
 * stays the same, then prints the text of every visible view of every window on the screen and
 * writes the screen to target/start-screen.png.
 *
 * <pre>mvn -B -q test -Dtest=Start</pre>
 *
 * Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /** Longest time the app is given to settle. */
    private static final long MAX_WAIT_MS = 120000;

    @Test
    public void run() throws Exception {
        startServers();

        Application app = RuntimeEnvironment.getApplication();
        // granted when the user installs the app
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Robolectric.buildActivity(launcher, launch).setup();

        // the root-check dialog: the user goes on
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("[start] root-check dialog shown; answering \""
                    + app.getString(R.string.go_on) + "\"");
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        }

        settle();
        List<View> windows = windows();
        for (View window : windows) {
            System.out.println("== window " + ((WindowManager.LayoutParams) window.getLayoutParams()).getTitle());
            List<String> texts = new ArrayList<String>();
            collectTexts(window, texts);
            for (String text : texts) {
                System.out.println(text);
            }
        }
        File png = new File("target/start-screen.png");
        writeScreen(windows, png);
        System.out.println("[start] screen written to " + png.getPath());
    }

    /**
     * Stand-in servers the app talks to start here. The engine's server sets the JVM's proxy
     * settings, which lead the client's connections to the config's host to it on 127.0.0.1.
     */
    private static void startServers() {
        EngineServer.start();
        standin.LifeServers.start();
    }

    /** Runs the main looper until no job of the app runs and the screen has not changed for 1 s. */
    private static void settle() throws InterruptedException {
        long start = System.currentTimeMillis();
        String last = null;
        long quietSince = start;
        while (System.currentTimeMillis() - start < MAX_WAIT_MS) {
            shadowOf(Looper.getMainLooper()).idle();
            List<String> texts = new ArrayList<String>();
            for (View window : windows()) {
                collectTexts(window, texts);
            }
            String now = texts.toString();
            long t = System.currentTimeMillis();
            if (!now.equals(last) || jobRunning()) {
                last = now;
                quietSince = t;
            } else if (t - quietSince >= 1000) {
                return;
            }
            Thread.sleep(100);
        }
        System.out.println("[start] still busy after " + MAX_WAIT_MS / 1000 + " s");
    }

    /** True while a worker thread executes a job of the app's job queue or its callback. */
    private static boolean jobRunning() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith("com.zalnolia.tools.http.Job")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The root views of the windows on the screen, bottom first. */
    static List<View> windows() {
        List<View> views = new ArrayList<View>();
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            if (root != null && root.getVisibility() == View.VISIBLE && root.isAttachedToWindow()) {
                views.add(root);
            }
        }
        return views;
    }

    static void collectTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }

    /** Draws every window where it lies on the screen, bottom first, into one PNG. */
    private static void writeScreen(List<View> windows, File png) throws Exception {
        DisplayMetrics metrics = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        Bitmap screen = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        canvas.drawColor(Color.BLACK);
        Rect display = new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
        for (View window : windows) {
            // placed by its window's gravity, as the window manager does (a dialog in the middle)
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            Rect at = new Rect();
            Gravity.apply(params.gravity, window.getWidth(), window.getHeight(), display, params.x, params.y, at);
            canvas.save();
            canvas.translate(at.left, at.top);
            window.draw(canvas);
            canvas.restore();
        }
        png.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(png);
        try {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}
