package com.zalnolia.app.bankhx;

import static com.zalnolia.app.bankhx.Pages.run;
import static com.zalnolia.app.bankhx.Pages.server;
import static com.zalnolia.app.bankhx.Pages.texts;
import static com.zalnolia.app.bankhx.Pages.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Incomm.Library.SmartSDLib;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A page script posts smart-card frames (sd:hxPostSyn, sd:hxPostAsyn) to the engine's server. */
@RunWith(RobolectricTestRunner.class)
public class CardPostTest {

    @After
    public void stop() throws Exception {
        Pages.stop();
        SmartSDLib.insert(false);
    }

    @Test
    public void cardFramesReachTheBankAndItsSignedRepliesShow() throws Exception {
        SmartSDLib.insert(true);
        Pages.start();

        // the data and the PIN go ciphered by the card, the rest plain, all under the card's MAC
        run("location:replace(sd:hxPostSyn({}, 'sd/transfer', {payee = '李四', amount = '100.00'},"
                + " {pin = '123456'}, {channel = 'phone'}))");
        waitForText("收款人：李四");
        assertEquals("{payee=李四, amount=100.00, pin=123456, channel=phone}", server.fields.toString());

        run("sd:hxPostAsyn({}, '/sd/transfer', {payee = '王五', amount = '5.00'}, {pin = '654321'}, {},"
                + " function(reply) location:replace(reply.responseBody) end)");
        waitForText("收款人：王五");
        assertTrue(texts(), texts().contains("金额：5.00"));
    }
}
