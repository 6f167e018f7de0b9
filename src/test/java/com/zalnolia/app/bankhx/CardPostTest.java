package com.zalnolia.app.bankhx;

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

    private ServerRun run;

    @After
    public void stop() {
        run.stop();
        SmartSDLib.insert(false);
    }

    @Test
    public void cardFramesReachTheBankAndItsSignedRepliesShow() throws Exception {
        SmartSDLib.insert(true);
        run = new ServerRun("home.xml");
        run.launch("欢迎使用手机银行");

        // the data and the PIN go ciphered by the card, the rest plain, all under the card's MAC
        ServerRun.lua("location:replace(sd:hxPostSyn({}, 'sd/transfer', {payee = '李四', amount = '100.00'},"
                + " {pin = '123456'}, {channel = 'phone'}))");
        ServerRun.waitForText("收款人：李四");
        assertEquals("{payee=李四, amount=100.00, pin=123456, channel=phone}", run.server.fields.toString());

        ServerRun.lua("sd:hxPostAsyn({}, '/sd/transfer', {payee = '王五', amount = '5.00'}, {pin = '654321'}, {},"
                + " function(reply) location:replace(reply.responseBody) end)");
        ServerRun.waitForText("收款人：王五");
        assertTrue(ServerRun.texts(), ServerRun.texts().contains("金额：5.00"));
    }
}
