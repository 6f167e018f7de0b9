/*
 * Robolectric tests of the audio, video, accelerometer and map bindings: host services are faked
 * through Robolectric shadows before the page is shown, the page's script drives them, and the
 * test inspects the shadows' recorded state and the Lua globals. The accelerometer readings are
 * checked through awaitReadings, which polls the readings global instead of reading it once. The
 * map checks read the map view's private fields by reflection.
 */
package com.zalnolia.lua;

import static com.zalnolia.app.bankhx.Pages.global;
import static com.zalnolia.app.bankhx.Pages.idle;
import static com.zalnolia.app.bankhx.Pages.run;
import static com.zalnolia.app.bankhx.Pages.show;
import static com.zalnolia.app.bankhx.Pages.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.zalnolia.app.bankhx.EMPView;
import com.zalnolia.app.bankhx.Pages;
import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.PoiItem;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.bp;
import com.zalnolia.tools.widget.HtmlElement;
import com.zalnolia.tools.widget.MapWidget;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/** Page scripts use the device: audio, video, the accelerometer and the map. */
@RunWith(RobolectricTestRunner.class)
public class DeviceBindingsTest {

    @After
    public void stop() throws Exception {
        Pages.stop();
    }

    @Test
    public void soundsPlayFromAssetsAndVideoPlaysInItsDialog() throws Exception {
        // the host's media player: every source lasts 1 s
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));
        EMPView app = start();
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        show(app, "audio.xml");

        // played 3 times, then once after the stop
        List<ShadowSoundPool.Playback> played = ReflectionHelpers.getField(shadowOf((SoundPool) global("sound")), "playedSounds");
        // Two playback records: loop 2 is the first play plus 2 repeats, 3 plays in all, and loop
        // 0 is the single play after the stop.
        assertEquals(2, played.size());
        assertEquals(2, played.get(0).loop);
        assertEquals(0, played.get(1).loop);
        assertEquals("7/0-15", global("volume"));

        // the video dialog shows; its player starts once the surface is there
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The surface view is the first child of the dialog's content.
        SurfaceView surface = (SurfaceView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        MediaPlayer movie = (MediaPlayer) global("movie");
        // Robolectric creates no real surface, so surfaceCreated is called by hand on each
        // registered callback; the player starts only after that and an idle.
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(surface.getHolder());
        }
        idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(movie).getState());
        run("video:pause(movie)");
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(movie).getState());
        // Stopping the video also closes its dialog.
        run("video:stop(movie)");
        assertFalse(dialog.isShowing());
        // Disposing releases the player, which moves it to END.
        run("video:dispose(movie)");
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(movie).getState());
    }

    @Test
    public void accelerometerReportsChangesAndTheMapFollowsTheScript() throws Exception {
        EMPView app = start();
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        // The accelerometer is registered before the page is shown, so the script finds one when
        // it asks.
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(sensor);
        show(app, "motion.xml");

        // the listener gets the change since the last reading
        awaitReadings("0,0,0");
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] { 1f, 2f, 9.5f }).build());
        awaitReadings("1,2,9.5");
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] { 1.5f, 2f, 9f }).build());
        // Each reading is the change from the one before: 1.5 - 1 = 0.5, 2 - 2 = 0 and 9 - 9.5 =
        // -0.5.
        awaitReadings("0.5,0,-0.5");
        run("accelerometer:stopAccelerometer()");
        // Stopping unregisters the binding's listener from the sensor manager.
        assertTrue(sensors.getListeners().isEmpty());
        // an interval of 0 falls back to 1 s
        run("accelerometer:setAccelerometerInterval(0); accelerometer:setListener(function(a) end);"
                + " accelerometer:stopAccelerometer()");

        // the map element on the page: centred, marked, panning, zoomed in, satellite
        MapWidget map = null;
        // Scans every element; if there were several maps, the last one found would be used.
        for (Object e : HtmlElement.allElements) {
            if (e instanceof MapWidget) {
                map = (MapWidget) e;
            }
        }
        MapView view = (MapView) map.view;
        assertTrue(view.isAttachedToWindow());
        // Latitude and longitude are held in millionths of a degree: 39900000 is 39.9 and
        // 116400000 is 116.4.
        GeoPoint center = ReflectionHelpers.getField(view.g(), "center");
        assertEquals(39900000, center.getLatitudeE6());
        assertEquals(116400000, center.getLongitudeE6());
        bp tile = ReflectionHelpers.getField(view.g(), "centerTile");
        assertEquals(215831, tile.a);
        assertEquals(99337, tile.b);
        // The marker is the first item of the map's first overlay.
        PoiItem marker = (PoiItem) ((List) ReflectionHelpers.getField(view.h().get(0), "items")).get(0);
        assertEquals("王府井支行", marker.title);
        assertEquals(39910000, marker.point.getLatitudeE6());
        assertTrue(view.isClickable());
        // The remaining view settings are read from private fields by reflection.
        assertEquals(Boolean.FALSE, ReflectionHelpers.getField(view, "satellite"));
        assertEquals(Boolean.FALSE, ReflectionHelpers.getField(view, "zoomControls"));
        assertEquals("satellite", ReflectionHelpers.getField(view, "mapType"));
    }

    /**
     * Polls up to 100 times 50 ms, about 5 s, then asserts, so a failure reports the last value
     * seen.
     */
    private static void awaitReadings(String readings) throws Exception {
        for (int i = 0; i < 100 && !readings.equals(global("readings")); i++) {
            Thread.sleep(50);
        }
        assertEquals(readings, global("readings"));
    }
}
