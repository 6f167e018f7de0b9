/*
 * Shows webview.xml, whose element named web is a CustomWebView, and checks what the element does
 * on load: the first url loaded, a javascript: url giving the page the network type, JavaScript
 * enabled, and twelve named script interfaces. The test then calls the audio, video and contact
 * bridges directly as the page's script would, checking player states through ShadowMediaPlayer
 * and contact rows through ShadowContentResolver. LoadRecordingWebView, installed for the class by
 * @Config, records each loadUrl so the injected script urls can be searched.
 */
package com.zalnolia.tools.widget;

import static com.zalnolia.app.bankhx.Pages.idle;
import static com.zalnolia.app.bankhx.Pages.named;
import static com.zalnolia.app.bankhx.Pages.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zalnolia.app.bankhx.EMPView;
import com.zalnolia.app.bankhx.Pages;
import com.zalnolia.tools.util.CommonUtil2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

/**
 * A div webview: its page loads and the objects it gives the page's JavaScript answer the calls
 * the element's own injected script makes (Robolectric's WebView runs no JavaScript, so the test
 * makes those calls).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebPageTest.LoadRecordingWebView.class)
public class WebPageTest {

    @After
    public void stop() throws Exception {
        Pages.stop();
    }

    /** The host's WebView, keeping every url it was asked to load. */
    @Implements(WebView.class)
    public static class LoadRecordingWebView extends ShadowWebView {
        /**
         * Static and not cleared in this class, so it holds every url loaded since the class was
         * set up; index 0 is the first of them.
         */
        static final List<String> loaded = new ArrayList<String>();

        @Implementation
        protected void loadUrl(String url) {
            loaded.add(url);
            // Calling super keeps Robolectric's own loading record as well.
            super.loadUrl(url);
        }
    }

    @Test
    public void pageLoadsAndItsScriptObjectsAnswer() throws Exception {
        EMPView view = show("webview.xml");
        CustomWebView web = (CustomWebView) named("web").view;
        // The element's local asset page is the first url loaded.
        assertEquals("file:///android_asset/help.html", LoadRecordingWebView.loaded.get(0));
        // the values given to the page's script are quoted strings
        assertTrue(LoadRecordingWebView.loaded.contains("javascript:var http = function() { this.connectType ='"
                + CommonUtil2.getNetworkType(view) + "'; };"));
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // Shadow.extract gives the ShadowWebView, whose getJavascriptInterface returns the object
        // added under each name.
        ShadowWebView shadow = Shadow.extract(web);
        for (String name : new String[] { "System", "camera", "geolocation", "accelerometer", "sms", "contactTemp",
                "device", "http", "file", "EMPVideo", "EMPAudio", "database" }) {
            assertNotNull(name, shadow.getJavascriptInterface(name));
        }

        // new Audio(path, callback), then play, pause, resume, stop, dispose
        String song = "/sdcard/song.mp3";
        // MediaInfo(5000, 0) is a 5000 ms duration with no preparation delay, which the shadow
        // player needs before it accepts this path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new MediaInfo(5000, 0));
        AudioBridge audio = (AudioBridge) shadow.getJavascriptInterface("EMPAudio");
        // load creates the player that is read on the next line.
        audio.load(song);
        ShadowMediaPlayer player = Shadow.extract(audio.player);
        audio.play();
        assertEquals(State.STARTED, player.getState());
        audio.pause();
        assertEquals(State.PAUSED, player.getState());
        audio.resume();
        assertEquals(State.STARTED, player.getState());
        // stop moves to STOPPED and dispose to END, the state a released player is in.
        audio.stop();
        assertEquals(State.STOPPED, player.getState());
        audio.dispose();
        assertEquals(State.END, player.getState());

        // new Video(path, callback), then play: shown on a surface, started once that exists
        String film = "/sdcard/film.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(film), new MediaInfo(5000, 0));
        VideoBridge video = (VideoBridge) shadow.getJavascriptInterface("EMPVideo");
        video.load(film);
        // play shows the dialog first; the surface callbacks are fired by hand because Robolectric
        // creates no real surface.
        video.play();
        assertTrue(video.dialog.isShowing());
        SurfaceView surface = (SurfaceView) ((ViewGroup) video.dialog.findViewById(android.R.id.content)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Runs whatever surfaceCreated queued before the player's state is read.
        idle();
        assertEquals(State.STARTED, ((ShadowMediaPlayer) Shadow.extract(video.player)).getState());
        video.dispose();

        // contact.add(persons, callback) for each person; contact.delete(persons, callback); contact.open(callback)
        ContactBridge contacts = (ContactBridge) shadow.getJavascriptInterface("contactTemp");
        // One add inserts a raw contact, then a name row, then a phone row: row 1 carries the
        // family name 王 and row 2 the number.
        contacts.add("小", "", "王", "13800000000", "w@example.com", "北京", null);
        ShadowContentResolver resolver = shadowOf(view.getContentResolver());
        List<ShadowContentResolver.InsertStatement> rows = resolver.getInsertStatements();
        assertEquals(ContactsContract.RawContacts.CONTENT_URI, rows.get(0).getUri());
        assertEquals("王", rows.get(1).getContentValues().getAsString(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));
        assertEquals("13800000000", rows.get(2).getContentValues().getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER));
        String script = null;
        // Keeps the last loaded url mentioning contact.delete, from that mention on; its delete
        // must call contactTemp.delete and never contactTemp.add.
        for (String url : LoadRecordingWebView.loaded) {
            script = url.contains("contact.delete") ? url.substring(url.indexOf("contact.delete")) : script;
        }
        assertTrue(script, script.contains("contactTemp.delete(") && !script.contains("contactTemp.add("));
        // A one-row cursor with raw contact id 7 answers the phone lookup, so delete must remove
        // RawContacts/7.
        RoboCursor holders = new RoboCursor();
        holders.setColumnNames(Arrays.asList(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID));
        holders.setResults(new Object[][] { { 7L } });
        resolver.setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, holders);
        contacts.delete("小", "", "王", "13800000000", "w@example.com", "北京", null);
        assertEquals(ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, 7), resolver.getDeletedUris().get(0));
        // open with a null callback starts an activity on the contacts URI.
        contacts.open(null);
        Intent opened = shadowOf(view).getNextStartedActivity();
        assertEquals(ContactsContract.Contacts.CONTENT_URI, opened.getData());
    }
}
