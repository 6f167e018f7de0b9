/*
 * Drives the screen, location and history Lua bindings from scripts on a page shown with
 * Pages.show, which returns the EMPView. Pages.run executes a script in the page's runtime, global
 * reads a Lua global back into Java, and idle drains the main looper. Assertions read the static
 * state in HtmlElement (body size, luaState, viewStack) or the Robolectric shadow of the window's
 * decor view. Pages.stop runs after every test.
 */
package com.zalnolia.lua;

import static com.zalnolia.app.bankhx.Pages.global;
import static com.zalnolia.app.bankhx.Pages.idle;
import static com.zalnolia.app.bankhx.Pages.named;
import static com.zalnolia.app.bankhx.Pages.run;
import static com.zalnolia.app.bankhx.Pages.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.zalnolia.app.bankhx.EMPView;
import com.zalnolia.app.bankhx.Pages;
import com.zalnolia.tools.widget.HtmlElement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.keplerproject.luajava.LuaState;
import org.robolectric.RobolectricTestRunner;

/** screen, location and history: the page's size, redraw, page replacement and back stack. */
@RunWith(RobolectricTestRunner.class)
public class NavigationBindingTest {

    /**
     * Runs after each test, a failed one too, so Pages.stop is reached whatever state the test
     * left.
     */
    @After
    public void stop() throws Exception {
        Pages.stop();
    }

    @Test
    public void screenGivesTheBodySizeAndDensityAndRedraws() throws Exception {
        EMPView view = show("bindings.xml");
        run("w = screen:width(); h = screen:height(); dpi = screen:dpi()");
        // The Java ints are cast to double because Lua numbers come back as Double, and
        // assertEquals on boxed values needs the same type.
        assertEquals((double) HtmlElement.bodyWidth, global("w"));
        assertEquals((double) HtmlElement.bodyHeight, global("h"));
        assertEquals((double) view.getResources().getDisplayMetrics().densityDpi, global("dpi"));
        // Stops the checks above from passing vacuously on a page laid out at zero width.
        assertTrue(HtmlElement.bodyWidth > 0);

        View decor = view.getWindow().getDecorView();
        // Clearing the flag first means a later wasInvalidated can only come from reflash, not
        // from the page's first draw.
        shadowOf(decor).clearWasInvalidated();
        run("screen:reflash()");
        assertTrue(shadowOf(decor).wasInvalidated());
    }

    @Test
    public void reloadRedrawsWithOrWithoutArgument() throws Exception {
        EMPView view = show("bindings.xml");
        View decor = view.getWindow().getDecorView();
        // The call string doubles as the assertion message, so a failure names the form that did
        // not redraw.
        for (String call : new String[] {"location:reload()", "location:reload(true)"}) {
            // Idling before the flag is cleared flushes work left over from the previous call, so
            // a late invalidate from it cannot count for this one.
            idle();
            shadowOf(decor).clearWasInvalidated();
            run(call);
            // The redraw is checked only after idle, so it may be queued on the main looper rather
            // than done inside run.
            idle();
            assertTrue(call, shadowOf(decor).wasInvalidated());
        }
    }

    @Test
    public void replaceShowsANewPageInANewRuntime() throws Exception {
        EMPView view = show("bindings.xml");
        // Kept to show that replace builds a new Lua state instead of reusing the old one.
        LuaState before = HtmlElement.luaState;
        run("location:replace('<content><head><script>shown = 1</script></head>"
                + "<body><label name=\"next\">下一页</label></body></content>')");
        idle();
        assertNotSame(before, HtmlElement.luaState);
        assertEquals(1.0, global("shown"));
        // The new label's parent view must be the first child of the activity's content frame, so
        // the new page is what is on screen.
        assertSame(named("next").getParent().view, ((ViewGroup) view.findViewById(android.R.id.content)).getChildAt(0));
    }

    @Test
    public void historyKeepsPagesUntilCleared() throws Exception {
        show("bindings.xml");
        // Emptied so the counts below start from zero whatever showing bindings.xml pushed.
        HtmlElement.viewStack.clear();
        // Four adds in all, yet length gives 3: the page with no body is not kept.
        run("history:add('<content>no body</content>')");
        run("for i = 1, 3 do history:add('<content><body>' .. i .. '</body></content>') end");
        // get(0) reads the top without removing it, since n drops from 3 to 2 only after get(-1).
        run("n = history:length(); top = history:get(0)");
        assertEquals(3.0, global("n"));
        assertEquals("<content><body>3</body></content>", global("top"));

        // one back from the top: that page, and the top one is gone
        run("back = history:get(-1); n = history:length()");
        assertEquals("<content><body>2</body></content>", global("back"));
        assertEquals(2.0, global("n"));

        // get(0) on the emptied stack gives Lua nil, which arrives in Java as null.
        run("history:clear(0); n = history:length(); top = history:get(0)");
        assertEquals(0.0, global("n"));
        assertNull(global("top"));
    }
}
