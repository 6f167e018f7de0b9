package com.zalnolia.app.bankhx;

import static org.junit.Assert.assertEquals;

import com.zalnolia.tools.util.CommonUtil2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The settings: installed at the start from AppConfig, read through CommonUtil2.getConfig. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppConfigTest {

    @Test
    public void startInstallsTheDefaultsThatLayoutReads() {
        EMPView view = Robolectric.buildActivity(EMPView.class).get();
        CommonUtil2.setConfigMap(null);
        assertEquals("", CommonUtil2.getConfig(view, "SERVER_URI"));

        view.showWelcome();
        assertEquals("http://mobile-bank.example:80", CommonUtil2.getConfig(view, "SERVER_URI"));
        assertEquals("ebank", CommonUtil2.getConfig(view, "app"));
        // a key the defaults lack reads as empty text
        assertEquals("", CommonUtil2.getConfig(view, "SERVER_URI_NO_PORT"));

        // page sizes are scaled from the 320 px benchmark width to the 360 px screen
        CommonUtil2.initScreenMetrics(view);
        assertEquals(360, CommonUtil2.scaleToWidth(320));
        assertEquals(180, CommonUtil2.scaleToWidth(160));
    }
}
