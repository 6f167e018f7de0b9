package com.zalnolia.lua;

import static com.zalnolia.app.bankhx.Pages.global;
import static com.zalnolia.app.bankhx.Pages.run;
import static com.zalnolia.app.bankhx.Pages.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.zalnolia.app.bankhx.AppConfig;
import com.zalnolia.app.bankhx.EMPView;
import com.zalnolia.app.bankhx.Pages;
import com.zalnolia.tools.util.CommonUtil2;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** print (and window:show) write to the debug log; timer runs page functions later, once or again and again. */
@RunWith(RobolectricTestRunner.class)
public class PrintAndTimerTest {

    @After
    public void stop() throws Exception {
        Pages.stop();
    }

    @Test
    public void printAndWindowShowWriteTheDebugLog() throws Exception {
        EMPView view = show("bindings.xml");
        // the debug log is on where the config says so
        HashMap config = AppConfig.buildDefaults();
        config.put("isprintMessage", "true");
        CommonUtil2.setConfigMap(config);
        CommonUtil2.initDebugMode(view);

        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true, "UTF-8"));
        try {
            run("print('余额', 100, nil, 'nil', true)");
            // window:show too, but not local names
            run("window:show('已显示'); window:show('local:tip.xml')");
        } finally {
            System.setErr(err);
            Field debug = CommonUtil2.class.getDeclaredField("debugEnabled");
            debug.setAccessible(true);
            debug.set(null, false);
        }
        assertEquals("Debug = 余额\nDebug = 100\nDebug = nil\nDebug = nil\nDebug = true\nDebug = 已显示\n",
                log.toString("UTF-8").replace(System.lineSeparator(), "\n"));
    }

    @Test
    public void timerRepeatsOrRunsOnceAndStartsAgainAfterStop() throws Exception {
        show("bindings.xml");
        run("ticks = 0; t = timer:startTimer(0.05, 'true', function(step) ticks = ticks + step end, 1)");
        Thread.sleep(300);
        run("timer:stopTimer(t)");
        Thread.sleep(100);
        run("stopped = ticks");
        assertTrue((Double) global("stopped") >= 2);
        Thread.sleep(200);
        assertEquals(global("stopped"), global("ticks"));

        // after the stop a new timer runs; a one-shot one runs once, when its time has passed
        run("once = 0; t2 = timer:startTimer(0.6, 'false', function(n) once = once + n end, 1)");
        Thread.sleep(100);
        assertEquals(0.0, global("once"));
        Thread.sleep(900);
        assertEquals(1.0, global("once"));
        assertNotSame(global("t"), global("t2"));
        // a timer started after a one-shot one has run, without a stop, runs too
        run("t3 = timer:startTimer(0.05, 'false', function(n) once = once + n end, 1)");
        Thread.sleep(300);
        assertEquals(2.0, global("once"));
        run("timer:stopTimer(t2)");
    }
}
