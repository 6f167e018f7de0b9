package com.zalnolia.tools.widget;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.view.SurfaceView;
import android.webkit.JavascriptInterface;

import com.zalnolia.tools.util.CommonUtil2;

/**
 * This class like a bridge to make web operate java.
 * <p>
 * Backs the page's Video object: {@code new Video(path, callback)} loads the video, play shows it
 * in a dialog (the page's VideoSurfaceCallback prepares the player on the surface and starts it),
 * stop, pause, resume and dispose drive the player.
 */
class VideoBridge implements Runnable {
    public static final String CLASS_NAME = "EMPVideo";
    final WebPageController page;
    MediaPlayer player;
    Dialog dialog;

    /**
     * Constructs a new {@code VideoBridge} instance.
     *
     * @param dom owning page
     */
    VideoBridge(final WebPageController dom) {
        page = dom;
    }

    /**
     * A new player for the file path or url, handed to the page's surface callback; the previous
     * one is released. A source that cannot be opened is only logged.
     */
    @JavascriptInterface
    public void load(String path) {
        dispose();
        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            player.setOnPreparedListener(page.sensorStore);
            page.sensorStore.setMediaPlayer(player);
        } catch (Exception e) {
            CommonUtil2.logException(e);
        }
    }

    /** Shows the video dialog on the UI thread (run). */
    @JavascriptInterface
    public void play() {
        if (player != null) {
            page.getActivity().runOnUiThread(this);
        }
    }

    /** The dialog holds a surface whose creation prepares and starts the player. */
    @Override
    public void run() {
        if (dialog != null) {
            dialog.dismiss();
        }
        SurfaceView surface = new SurfaceView(page.getActivity());
        surface.getHolder().addCallback(page.sensorStore);
        dialog = new Dialog(page.getActivity(), CommonUtil2.getResourceId(page.getActivity(), "videDialog", "style"));
        dialog.setContentView(surface);
        dialog.show();
    }

    @JavascriptInterface
    public void stop() {
        if (player != null) {
            player.stop();
            // stopped: the next play prepares it again
            page.sensorStore.setMediaPlayer(player);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @JavascriptInterface
    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    @JavascriptInterface
    public void resume() {
        if (player != null) {
            player.start();
        }
    }

    @JavascriptInterface
    public void dispose() {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
