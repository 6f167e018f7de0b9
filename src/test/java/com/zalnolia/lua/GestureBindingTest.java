/*
 * One Robolectric test registers Lua gesture listeners on two page elements, feeds their views
 * hand-built MotionEvent sequences through touch and checks the Lua globals the listeners set.
 * touch stores the time of each ACTION_DOWN in the field down and times every later event of that
 * gesture from it, so each sequence must begin with ACTION_DOWN and its events must be sent in
 * order.
 */
package com.zalnolia.lua;

import static com.zalnolia.app.bankhx.Pages.global;
import static com.zalnolia.app.bankhx.Pages.named;
import static com.zalnolia.app.bankhx.Pages.run;
import static com.zalnolia.app.bankhx.Pages.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.zalnolia.app.bankhx.Pages;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** gesture: the page's listeners hear the user's touches on its elements. */
@RunWith(RobolectricTestRunner.class)
public class GestureBindingTest {

    @After
    public void stop() throws Exception {
        Pages.stop();
    }

    /**
     * Uptime of the latest ACTION_DOWN, used as the down time of every event until the next one.
     */
    private long down;

    @Test
    public void listenersHearTapsLongTapsSwipesDragsScalesAndRotations() throws Exception {
        show("bindings.xml");
        run("pad = document:getElementsByName('pad')[1]"
                + "; gesture:setTapListener(pad, function() taps = (taps or 0) + 1 end)"
                + "; gesture:setLongTapListener(pad, function() longTaps = (longTaps or 0) + 1 end)"
                + "; gesture:setSwipeListener(pad, function(vx, vy) swipeX = vx end)"
                + "; gesture:setDragListener(pad, function(dx, dy) dragX = dx end)"
                + "; gesture:setRotationListener(pad, function(degrees) turned = degrees end)"
                + "; gesture:setScaleListener(document:getElementsByName('status')[1], function(f) scaled = f end)");
        View pad = named("pad").view;

        // a tap
        touch(pad, MotionEvent.ACTION_DOWN, 0, 10, 10);
        // Up 50 ms later at the same point makes a tap and no long tap.
        touch(pad, MotionEvent.ACTION_UP, 50, 10, 10);
        assertEquals(1.0, global("taps"));
        assertNull(global("longTaps"));

        // a finger held down
        touch(pad, MotionEvent.ACTION_DOWN, 0, 10, 10);
        // Advancing the main looper past the long-press timeout lets the long-press callback run;
        // the release that follows adds no tap, so taps stays at 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        touch(pad, MotionEvent.ACTION_UP, ViewConfiguration.getLongPressTimeout() + 100, 10, 10);
        assertEquals(1.0, global("longTaps"));
        assertEquals(1.0, global("taps"));

        // a quick stroke to the right: dragged, then swiped
        touch(pad, MotionEvent.ACTION_DOWN, 0, 10, 10);
        touch(pad, MotionEvent.ACTION_MOVE, 10, 60, 10);
        touch(pad, MotionEvent.ACTION_MOVE, 20, 150, 10);
        // x goes 10, 60, 150, 200 within 30 ms; the last drag value reported for this rightward
        // stroke is negative, while the swipe velocity is positive.
        touch(pad, MotionEvent.ACTION_UP, 30, 200, 10);
        assertTrue((Double) global("dragX") < 0);
        assertTrue((Double) global("swipeX") > 0);

        // two fingers: the second turns a quarter round the first
        touch(pad, MotionEvent.ACTION_DOWN, 0, 100, 100);
        // The second finger, pointer index 1, goes down at (200, 100), 100 to the right of the
        // first at (100, 100).
        touch(pad, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 100, 100, 200, 100);
        // It moves to (100, 200), straight below the first: from (100, 0) to (0, 100) relative to
        // it, a turn of 90 degrees.
        touch(pad, MotionEvent.ACTION_MOVE, 20, 100, 100, 100, 200);
        assertEquals(90.0, (Double) global("turned"), 0.01);

        // two fingers on the status label draw apart
        View status = named("status").view;
        touch(status, MotionEvent.ACTION_DOWN, 0, 100, 300);
        // The fingers start 200 apart and move to 300 and then 400, so the reported factor exceeds
        // 1.
        touch(status, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 100, 300, 300, 300);
        touch(status, MotionEvent.ACTION_MOVE, 20, 100, 300, 400, 300);
        touch(status, MotionEvent.ACTION_MOVE, 30, 100, 300, 500, 300);
        assertTrue((Double) global("scaled") > 1);
    }

    /** Sends the view a touch event at time ms of the gesture, with one or two fingers at xy. */
    private void touch(View view, int action, long ms, float... xy) {
        // Times are based on the current uptime so the events fit the looper's clock.
        long now = SystemClock.uptimeMillis();
        if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            down = now;
        }
        // xy holds x, y pairs, one for each finger; pointer ids run from 0 upwards.
        int fingers = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The trailing arguments are metaState 0, buttonState 0, x and y precision 1, deviceId 0,
        // edgeFlags 0, source 0 and flags 0.
        MotionEvent event = MotionEvent.obtain(down, down + ms, action, fingers, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool once dispatched, so nothing may hold on to it.
        event.recycle();
    }
}
