package com.zalnolia.tools.widget;

import android.media.MediaPlayer;
import android.webkit.JavascriptInterface;

import com.zalnolia.tools.util.CommonUtil2;

/**
 * This class like a bridge to make web operate java.
 * <p>
 * Backs the page's Audio object: {@code new Audio(path, callback)} loads the sound, and its play,
 * stop, pause, resume and dispose drive one player.
 */
class AudioBridge {
    public static final String CLASS_NAME = "EMPAudio";
    final WebPageController page;
    private final CustomWebView webView;
    MediaPlayer player;

    /**
     * Constructs a new {@code AudioBridge} instance.
     *
     * @param dom  owning page
     * @param view web view the bridge belongs to
     */
    AudioBridge(final WebPageController dom, CustomWebView view) {
        page = dom;
        webView = view;
    }

    /**
     * Prepares a new player for the file path or url; the previous one is released. A source
     * that cannot be opened is only logged.
     */
    @JavascriptInterface
    public void load(String path) {
        dispose();
        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            player.prepare();
        } catch (Exception e) {
            CommonUtil2.logException(e);
        }
    }

    @JavascriptInterface
    public void play() {
        if (player != null) {
            player.start();
        }
    }

    @JavascriptInterface
    public void stop() {
        if (player != null) {
            player.stop();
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
        play();
    }

    @JavascriptInterface
    public void dispose() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
