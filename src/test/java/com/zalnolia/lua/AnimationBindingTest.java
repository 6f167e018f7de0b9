/*
 * Robolectric tests drive the Lua animation and transition bindings by showing bindings.xml,
 * running Lua snippets through Pages.run and reading the Lua globals back with Pages.global, which
 * hands over the Android animation objects the scripts built or attached to page elements.
 * Listener callbacks only set Lua globals, so each test first asserts a global is still nil and
 * checks it again after a call or after idle has run the main looper. The @After method ends the
 * page so each test begins with a freshly shown one.
 */
package com.zalnolia.lua;

import static com.zalnolia.app.bankhx.Pages.global;
import static com.zalnolia.app.bankhx.Pages.idle;
import static com.zalnolia.app.bankhx.Pages.named;
import static com.zalnolia.app.bankhx.Pages.run;
import static com.zalnolia.app.bankhx.Pages.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsoluteLayout;

import com.zalnolia.app.bankhx.Pages;
import com.zalnolia.tools.animation.Rotate3DAnimation;
import com.zalnolia.tools.animation.SkewAnimation;
import com.zalnolia.tools.util.CommonUtil2;
import com.zalnolia.tools.widget.HtmlElement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.keplerproject.luajava.LuaObject;
import org.keplerproject.luajava.LuaState;
import org.robolectric.RobolectricTestRunner;

/** animation and transition: frame and view animations of the page's elements. */
@RunWith(RobolectricTestRunner.class)
public class AnimationBindingTest {

    /**
     * Runs after every test, so a page shown by one test is not left running into the next.
     */
    @After
    public void stop() throws Exception {
        Pages.stop();
    }

    @Test
    public void frameAnimationPlaysItsOwnFramesAndReportsStartAndStop() throws Exception {
        show("bindings.xml");
        // Only frames is timed and attached to the pad element; other, with its single frame, is
        // there so the count of 2 below shows that frames keeps its own frame list.
        run("frames = animation:newFrames({'back', 'alertbg'}); other = animation:newFrames({'abc'})"
                + "; animation:setDuration(frames, 1); animation:add(frames, document:getElementsByName('pad')[1])"
                + "; animation:setStartListener(frames, function(a) started = a end)"
                + "; animation:setStopListener(frames, function(a) stopped = a end)");
        AnimationDrawable frames = (AnimationDrawable) global("frames");
        assertEquals(2, frames.getNumberOfFrames());
        // The duration is given in seconds for the whole animation and is spread over the frames:
        // 1 s over 2 frames gives 500 ms for each frame.
        assertEquals(500, frames.getDuration(0));
        // Adding a frame animation to an element makes the drawable that element's view
        // background.
        assertSame(frames, named("pad").view.getBackground());
        // Setting listeners fires nothing; only play and stop do.
        assertNull(global("started"));

        // A repeat count of 1 makes the drawable one-shot, and play calls the start listener with
        // the animation itself, which is why started is the very same object.
        run("animation:setRepeatCount(frames, 1); animation:play(frames)");
        assertTrue(frames.isOneShot());
        assertSame(frames, global("started"));
        assertNull(global("stopped"));
        run("animation:stop(frames)");
        assertSame(frames, global("stopped"));
    }

    @Test
    public void viewAnimationTakesDurationRepeatsCurveFrameAndListeners() throws Exception {
        show("bindings.xml");
        run("a = animation:new(function() made = true end); animation:setDuration(a, 2)"
                + "; animation:setRepeatCount(a, 3); animation:setCurve(a, 'ease-inout')"
                + "; animation:setFrame(a, {0, 0, 100, 50})"
                + "; animation:setStartListener(a, function() started = true end)"
                + "; animation:setStopListener(a, function() stopped = true end)");
        Animation a = (Animation) global("a");
        assertEquals(true, global("made"));
        // Seconds become milliseconds: 2 gives 2000.
        assertEquals(2000, a.getDuration());
        // 3 plays: the first and 2 repeats
        assertEquals(2, a.getRepeatCount());
        assertTrue(a.getInterpolator() instanceof AccelerateDecelerateInterpolator);
        // setFrame with {0, 0, 100, 50} initializes the animation before it has been added to any
        // element.
        assertTrue(a.isInitialized());
        assertNull(global("started"));

        // Both listeners have run after a single idle, so the whole animation starts and ends
        // while the main looper is drained.
        run("animation:add(a, document:getElementsByName('pad')[1]); animation:play(a)");
        idle();
        assertEquals(true, global("started"));
        assertEquals(true, global("stopped"));
    }

    @Test
    public void transitionsRunForTheirDurationsAndCommitTheirLayout() throws Exception {
        show("bindings.xml");
        HtmlElement pad = named("pad");
        // The same LayoutParams object is read again at the end, so the committed moves must
        // change these params in place.
        AbsoluteLayout.LayoutParams at = (AbsoluteLayout.LayoutParams) pad.getLayoutParams();
        int x = at.x;
        int y = at.y;

        // Repeat count and curve are set before any transition, and the element's animation
        // already carries the interpolator checked next.
        run("pad = document:getElementsByName('pad')[1]"
                + "; transition:setRepeatCount(pad, 2); transition:setCurve(pad, 3)");
        assertTrue(pad.getAnimation().getInterpolator() instanceof AccelerateDecelerateInterpolator);
        // Each row is a Lua call and the duration in milliseconds it must give; the last argument
        // of each call is its time in seconds.
        String[][] calls = {
            {"transition:rotate(pad, 90, 'z', 1)", "1000"},
            {"transition:rotate(pad, 90, 'y', 2)", "2000"},
            {"transition:scaleX(pad, 2, 1)", "1000"},
            {"transition:alpha(pad, 0.5, 2)", "2000"},
            {"transition:translateX(pad, 10, 1)", "1000"},
            {"transition:translateY(pad, 20, 1)", "1000"},
        };
        // Every call replaces pad's animation; only the 'z' rotation is checked for the repeat
        // count of 2 set earlier, which here is kept as given rather than lowered by one as
        // animation:setRepeatCount does.
        for (String[] call : calls) {
            run(call[0]);
            assertEquals(call[0], Long.parseLong(call[1]), pad.getAnimation().getDuration());
            if (call[0].contains("'z'")) {
                assertTrue(pad.getAnimation() instanceof RotateAnimation);
                assertEquals(2, pad.getAnimation().getRepeatCount());
            } else if (call[0].contains("'y'")) {
                assertTrue(pad.getAnimation() instanceof Rotate3DAnimation);
            }
            // Runs the main looper's pending work before the next transition replaces this one.
            idle();
        }
        HtmlElement status = named("status");
        AbsoluteLayout.LayoutParams size = (AbsoluteLayout.LayoutParams) status.getLayoutParams();
        int width = size.width;
        assertTrue(width > 0);
        // Scales the status element so that its width doubles, as asserted after the wait.
        run("transition:scale(document:getElementsByName('status')[1], 2, 1, 1)");
        assertEquals(1000, status.getAnimation().getDuration());
        idle();

        // at 80% of their time the moves and the new size take their place in the layout
        for (int wait = 0; wait < 50 && size.width == width; wait++) {
            // Polls up to 50 times 100 ms, about 5 s, until the status width changes; idle after
            // each sleep runs the work the transitions posted.
            Thread.sleep(100);
            idle();
        }
        // The moves of 10 and 20 are page units, turned into pixels with the same CommonUtil2
        // conversions and added to the starting position.
        assertEquals(x + CommonUtil2.scaleToWidth(10), at.x);
        assertEquals(y + CommonUtil2.scaleHeightToPx(20), at.y);
        assertEquals(2 * width, size.width);
    }

    @Test
    public void toSetsASkewAnimationWithEveryCurveAndListenersHearATransition() throws Exception {
        show("bindings.xml");
        // to() on an animation made by animation:new gives a SkewAnimation; its values are kept as
        // strings such as "2.0", and its duration is taken in milliseconds, so 300 stays 300.
        run("s = animation:new(function() end); transition:to(s, {skewX = 2}, 300, 'ease-inout')");
        SkewAnimation s = (SkewAnimation) global("s");
        assertEquals("2.0", s.skewValues.get("skewX"));
        assertEquals(300, s.getDuration());
        assertTrue(s.getInterpolator() instanceof AccelerateDecelerateInterpolator);
        // Even an empty table of values still updates the curve: 'ease-in' replaces the
        // accelerate-decelerate interpolator.
        run("transition:to(s, {}, 300, 'ease-in')");
        assertTrue(s.getInterpolator() instanceof AccelerateInterpolator);

        // to() leaves the Lua stack as it found it, whatever it is given
        LuaState lua = HtmlElement.luaState;
        run("t = {skewY = 1}");
        // t is fetched as a LuaObject and popped again, so the stack height is taken with nothing
        // left over from this lookup.
        lua.getGlobal("t");
        LuaObject t = lua.getLuaObject(-1);
        lua.pop(1);
        LuaTransition transition = (LuaTransition) global("luatransition");
        int top = lua.getTop();
        // Called straight from Java, once with an element and once with the skew animation, so
        // both kinds of target are checked against the same top.
        transition.to(named("pad"), t, 1, "linear");
        transition.to(s, t, 1, "linear");
        assertEquals(top, lua.getTop());

        run("pad = document:getElementsByName('pad')[1]"
                + "; transition:setStartListener(pad, function() started = true end)"
                + "; transition:setStopListener(pad, function() stopped = true end)"
                + "; transition:alpha(pad, 0.5, 1)");
        // As with animations, the transition listeners fire only once the looper runs.
        assertNull(global("started"));
        idle();
        assertEquals(true, global("started"));
        assertEquals(true, global("stopped"));
    }
}
