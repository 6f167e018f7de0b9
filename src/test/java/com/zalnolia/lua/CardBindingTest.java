package com.zalnolia.lua;

import static com.zalnolia.app.bankhx.Pages.global;
import static com.zalnolia.app.bankhx.Pages.idle;
import static com.zalnolia.app.bankhx.Pages.run;
import static com.zalnolia.app.bankhx.Pages.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import Incomm.Library.SmartSDLib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.zalnolia.app.bankhx.AppConstants;
import com.zalnolia.app.bankhx.Pages;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Page scripts use the smart SD card (sd) through SmartCardManager. */
@RunWith(RobolectricTestRunner.class)
public class CardBindingTest {

    @After
    public void takeTheCardOut() throws Exception {
        Pages.stop();
        SmartSDLib.insert(false);
    }

    @Test
    public void cardCallsGiveTheirCodesAndResults() throws Exception {
        SmartSDLib.insert(true);
        show("card.xml");

        // the card's number; a challenge; after each ciphering its timestamp head: the MAC of
        // "abc", the sealed PIN field, the sealed data; the upload frame's length
        String results = (String) global("results");
        assertTrue(results, results.matches("0:连接成功\\|0:8860012345678901FFFFFFFFFFFFFFFF\\|0:[0-9A-F]{16}"
                + "\\|0:success\\|0:success\\|0:解锁成功\\|0:写入密钥成功\\|0:锁卡成功\\|0:\\d{14}8090015098"
                + "\\|0:\\d{14}8070696E3D313233343536800000000000\\|\\d{14}80613D318000000000:nil"
                + "\\|0:51\\|0:1\\|0:断开连接成功"));
    }

    @Test
    public void cardErrorsReachThePage() throws Exception {
        SmartSDLib.insert(true);
        Pages.start();
        SmartSDLib.failWith("63C2");
        run("local a, b = sd:verifyPin('123456'); retry = a .. ':' .. b;"
                + " a, b = sd:openConnect(); connect = a .. ':' .. b");
        SmartSDLib.failWith("6983");
        run("local a, b = sd:verifyPin('123456'); locked = a .. ':' .. b");
        assertEquals("2:您还有2次机会校验密码", global("retry"));
        assertEquals("1:连接失败", global("connect"));
        assertEquals("3:卡已锁定", global("locked"));
        // a reply whose signature the card does not confirm is refused
        SmartSDLib.failWith(null);
        run("reply = sd:decription(string.rep('x', 40))");
        assertNull(global("reply"));
        AlertDialog removed = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(removed.isShowing());
        assertEquals("您的卡已经被拨出，请关闭程序.....",
                ((TextView) removed.findViewById(android.R.id.message)).getText().toString());

        // 确定 exits: the service stop, the last step before System.exit, names the app's package
        Activity app = AppConstants.mainActivity;
        WindowBindingTest.StopsBeforeExit last =
                Robolectric.buildActivity(WindowBindingTest.StopsBeforeExit.class).get();
        AppConstants.mainActivity = last;
        try {
            removed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            fail("the exit stops the service first");
        } catch (IllegalStateException stoppedBeforeExit) {
            // thrown by the stop, where System.exit would follow
        } finally {
            AppConstants.mainActivity = app;
        }
        assertEquals(app.getPackageName(), last.stopped.getAction());
        assertEquals(app.getPackageName(), last.stopped.getPackage());
    }
}
