package com.zalnolia.app.bankhx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.MotionEvent;
import android.widget.TextView;

import com.zalnolia.tools.data.HandshakeClient;
import com.zalnolia.tools.util.CommonUtil2;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The checks the server traffic rests on: MACs both ways, the pinned CA, the sealing of each field mode. */
@RunWith(RobolectricTestRunner.class)
public class ServerRulesTest {

    private ServerRun run;

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void aMacMismatchIsRefusedEitherWay() throws Exception {
        run = new ServerRun("home.xml");
        run.launch("欢迎使用手机银行");
        HandshakeClient.clientMacKey[0] ^= 1;
        ServerRun.lua("http:postAsyn({}, '/bank/echo', 'note=1', nil, nil)");
        ServerRun.waitFor(() -> ServerRun.dialogMessage().equals("报文校验失败"));
        HandshakeClient.clientMacKey[0] ^= 1;

        HandshakeClient.serverMacKey[0] ^= 1;
        ServerRun.lua("http:postAsyn({}, '/bank/echo', 'note=2', nil, nil)");
        ServerRun.waitFor(() -> ServerRun.dialogMessage().equals(AppConfig.buildDefaults().get("httpError")));
        // the server took the second request, the client refused its reply
        assertEquals("2", run.server.fields.get("note"));
    }

    @Test
    public void aCertificateTheCaNeverSignedEndsTheHandshake() throws Exception {
        run = new ServerRun("home.xml");
        run.server.rogueCertificate = true;
        EMPView view = run.launch(null);
        ServerRun.waitFor(() -> ServerRun.dialogMessage().equals(AppConfig.buildDefaults().get("httpError")));
        assertFalse(run.server.requests.contains("POST /user/exchange"));
        assertNull(HandshakeClient.readFile(view, "cer_"));
    }

    @Test
    public void eachEncryptModeReachesTheServerAsTheTypedValue() throws Exception {
        run = new ServerRun("modes.xml");
        EMPView view = run.launch("提交");
        // the key of "E" parts is the bank's setting; here the stand-in's
        HashMap config = AppConfig.buildDefaults();
        config.put("hsmclikey", run.server.fieldKeyModulus());
        CommonUtil2.setConfigMap(config);
        String typed = "密码8a";
        String md5 = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(typed.getBytes("UTF-8"))));
        Map<String, String> expected = new LinkedHashMap<String, String>();
        for (String mode : new String[] { "01", "A0", "A1", "E0", "E1", "AE0", "AE1" }) {
            ((TextView) ServerRun.element("m" + mode).view).setText(typed);
            expected.put("m" + mode, mode.equals("A0") || mode.equals("A1") ? md5 : typed);
        }
        expected.put("go", "提交");
        ServerRun.element("go").view.requestFocus();
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ServerRun.waitForText("已收到");
        assertEquals(expected, run.server.fields);
    }
}
