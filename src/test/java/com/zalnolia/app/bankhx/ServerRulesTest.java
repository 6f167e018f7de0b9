package com.zalnolia.app.bankhx;

import static com.zalnolia.app.bankhx.Pages.busy;
import static com.zalnolia.app.bankhx.Pages.dialogMessage;
import static com.zalnolia.app.bankhx.Pages.launch;
import static com.zalnolia.app.bankhx.Pages.named;
import static com.zalnolia.app.bankhx.Pages.run;
import static com.zalnolia.app.bankhx.Pages.server;
import static com.zalnolia.app.bankhx.Pages.start;
import static com.zalnolia.app.bankhx.Pages.startServer;
import static com.zalnolia.app.bankhx.Pages.texts;
import static com.zalnolia.app.bankhx.Pages.waitFor;
import static com.zalnolia.app.bankhx.Pages.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnolia.tools.data.HandshakeClient;
import com.zalnolia.tools.http.HttpRequester;
import com.zalnolia.tools.util.CommonUtil2;
import com.zalnolia.tools.widget.BodyLayout;
import com.zalnolia.tools.widget.ComponentNode;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The checks the server traffic rests on: MACs both ways, the pinned CA, the sealing of each field mode. */
@RunWith(RobolectricTestRunner.class)
public class ServerRulesTest {

    @After
    public void stop() throws Exception {
        Pages.stop();
    }

    @Test
    public void aMacMismatchIsRefusedEitherWay() throws Exception {
        EMPView view = start();
        // a body given as bytes is signed as its text: the server takes the MAC and checks the counter next
        try {
            new HttpRequester(view).sendRequest(AppConstants.sessionId.concat("/bank/echo"), "note=0".getBytes("UTF-8"), null, null, null);
            fail();
        } catch (Exception e) {
            assertEquals("报文序号错误", e.getMessage());
        }
        HandshakeClient.clientMacKey[0] ^= 1;
        run("http:postAsyn({}, '/bank/echo', 'note=1', nil, nil)");
        waitFor(() -> dialogMessage().equals("报文校验失败"));
        HandshakeClient.clientMacKey[0] ^= 1;

        HandshakeClient.serverMacKey[0] ^= 1;
        run("http:postAsyn({}, '/bank/echo', 'note=2', nil, nil)");
        waitFor(() -> dialogMessage().equals(AppConfig.buildDefaults().get("httpError")));
        // the server took the second request, the client refused its reply
        assertEquals("2", server.fields.get("note"));
    }

    @Test
    public void aCertificateTheCaNeverSignedEndsTheHandshake() throws Exception {
        startServer("home.xml").rogueCertificate = true;
        EMPView view = launch(null);
        waitFor(() -> dialogMessage().equals(AppConfig.buildDefaults().get("httpError")));
        assertTrue(server.requests.contains("POST /user/hello"));
        assertFalse(server.requests.contains("POST /user/exchange"));
        assertNull(HandshakeClient.readFile(view, "cer_"));

        // the app stays on its first page, main.xml, built with the Lua runtime running: the
        // config installed (the page scaled from its 320 px benchmark), the page's labels in the
        // content view, the status text its script set before utility:tls queued the handshake
        // behind a progress dialog, which the job's end took away
        assertEquals("320", CommonUtil2.getConfig(view, "BenchmarkresolutionW"));
        ViewGroup content = (ViewGroup) view.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof BodyLayout);
        assertEquals(ComponentNode.focused.getView(), content.getChildAt(0));
        assertTrue(texts(), texts().contains("手机银行, 正在建立安全连接…"));
        int progress = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog) {
                assertFalse(dialog.isShowing());
                progress++;
            }
        }
        assertEquals(1, progress);
    }

    @Test
    public void eachEncryptModeReachesTheServerAsTheTypedValue() throws Exception {
        startServer("modes.xml");
        EMPView view = launch("提交");
        // the key of "E" parts is the bank's setting; here the stand-in's
        HashMap config = AppConfig.buildDefaults();
        config.put("hsmclikey", server.fieldKeyModulus());
        CommonUtil2.setConfigMap(config);
        String typed = "密码8a";
        String md5 = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(typed.getBytes("UTF-8"))));
        Map<String, String> expected = new LinkedHashMap<String, String>();
        for (String mode : new String[] { "01", "A0", "A1", "E0", "E1", "AE0", "AE1" }) {
            ((TextView) named("m" + mode).view).setText(typed);
            expected.put("m" + mode, mode.equals("A0") || mode.equals("A1") ? md5 : typed);
        }
        expected.put("go", "提交");
        // a field key the server will not give stops the submit
        config.put("SESSION_KEY", "phone/no_keys?");
        named("go").view.requestFocus();
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        waitFor(() -> server.requests.contains("POST /phone/no_keys") && busy() == null);
        assertFalse(server.requests.contains("POST /bank/modes"));
        config.put("SESSION_KEY", "phone/get_keys?");
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        waitForText("已收到");
        assertEquals(expected, server.fields);
    }
}
