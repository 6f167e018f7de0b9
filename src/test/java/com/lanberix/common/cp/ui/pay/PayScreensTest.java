/*
 * Drives the pay screens under Robolectric, logging in before each test and calling Pages.stop
 * after it. Most tests open a WebViewKit page on cardManager/index.html and navigate it with a
 * JSON command and its parameters. They then follow the activity it starts or the JavaScript it
 * loads, using started, returnTo, waitUntil and confirmPrompt from SetUpDataScreensTest. The type
 * helper presses keypad keys by the digit held in each key's tag, since the digits' places vary.
 * The last test starts the card list, result, PIN pad and payment screens directly.
 */
package com.lanberix.common.cp.ui.pay;

import static com.lanberix.common.cp.ui.setup.SetUpDataScreensTest.confirmPrompt;
import static com.lanberix.common.cp.ui.setup.SetUpDataScreensTest.returnTo;
import static com.lanberix.common.cp.ui.setup.SetUpDataScreensTest.started;
import static com.lanberix.common.cp.ui.setup.SetUpDataScreensTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanberix.common.cp.bean.BindCardListBean;
import com.lanberix.common.cp.ui.pay.views.MyKeyBoardWebView;
import com.lanberix.common.keyboard.widget.KeyBoardActivity;
import com.lanberix.hxbank.bill.ui.PaymentActivity;
import com.lanberix.hxlife.R;
import com.lanberix.plug.net.LoginUser;
import com.lanberix.webkit.WebViewKit;
import com.lanberix.webkit.WebViewKitTest;
import com.payplugin.PayPluginAssist;
import com.zalnolia.app.bankhx.Pages;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.LifeServers;

/** The pay screens, each from the web page that opens it, against the life servers' stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PayScreensTest {
    /**
     * The ten digit-key ids the keypads share; which digit each key shows varies, so tests find a
     * key by its tag or label, except where any six presses will do.
     */
    static final int[] KEYS = { R.id.Button1, R.id.Button2, R.id.Button3, R.id.Button4, R.id.Button5,
            R.id.Button6, R.id.Button7, R.id.Button8, R.id.Button9, R.id.Button10 };

    /**
     * Set in logIn; the no-card test reads the SMS code the server store issued from it.
     */
    LifeServers servers;

    /** Presses the shuffled keys that show these digits. */
    static void type(View keypad, String digits) {
        // For each digit, every key is checked; c - '0' turns '7' into the int 7, which, boxed,
        // equals an Integer tag of 7 but would not equal a String tag "7".
        for (char c : digits.toCharArray()) {
            for (int id : KEYS) {
                if (keypad.findViewById(id).getTag().equals(c - '0')) {
                    keypad.findViewById(id).performClick();
                }
            }
        }
    }

    @Before
    public void logIn() throws Exception {
        // Each test starts logged in and keeps the servers returned here.
        servers = LoginUser.logIn();
    }

    @After
    public void tearDown() throws Exception {
        Pages.stop();
    }

    @Test
    public void noCardPayWithTheSecureKeypadSmsCodeAndPay() throws Exception {
        WebViewKit page = WebViewKitTest.open("cardManager/index.html", "1", "1", null, null);
        String sm = "{\"type\":\"3\",\"pageCode\":\"001302\",\"funCode\":\"103_1007\",\"receiveFun\":\"payDone\",\"htmlPage\":\"cardManager/index.html\"}";
        String params = "{\"tasnumber\":\"T0001\",\"money\":\"10.00\",\"messageType\":\"2\",\"data\":{\"amount\":\"10.00\"},"
                + "\"keys\":[\"ssid\",\"card\",\"cardType\",\"mobile\",\"password\",\"messageAuthCode\",\"amount\"]}";
        // Type 3 with page code 001302 opens the no-card pay screen, and the opening page finishes
        // as it does.
        WebViewKitTest.navigate(page, sm, params);
        assertTrue(page.isFinishing());
        // The pay screen is built from the very intent the page started.
        final NoCardPayActivity pay = Robolectric.buildActivity(NoCardPayActivity.class, started(page, NoCardPayActivity.class)).setup().get();
        assertFalse(pay.isFinishing());

        // FP02201: the first credit card, masked, asks for CVN2 and expiry
        waitUntil(() -> pay.numberText.getText().length() > 0);
        // The first six and last four digits show and the middle is masked, grouped by four.
        assertEquals("6225 88** **** 5678", pay.numberText.getText().toString());
        assertEquals(View.VISIBLE, pay.xykLayout.getVisibility());
        assertEquals(View.GONE, pay.pwLayout.getVisibility());
        EditText cvn = (EditText) pay.findViewById(R.id.cvn_et);
        cvn.performClick();
        // Four digits typed into the CVN2 field: only three are kept, each shown as *.
        type(pay.keyboard, "1234");
        assertEquals("***", cvn.getText().toString());
        pay.findViewById(R.id.month_et).performClick();
        // 1328 is not a valid expiry, so submitting brings up the expiry prompt instead of going
        // on.
        type(pay.keyboard, "1328");
        pay.findViewById(R.id.btn).performClick();
        confirmPrompt("请输入正确的有效期");

        // the card page gets the list and hands back the debit card: the card password is asked
        pay.findViewById(R.id.card_rl).performClick();
        // The card picker is a WebViewKit page whose data extra carries the bound cards, the debit
        // card among them.
        Intent pick = started(pay, WebViewKit.class);
        assertTrue(pick.getStringExtra("data").contains("6222020200112233"));
        WebViewKit cards = Robolectric.buildActivity(WebViewKit.class, pick).setup().get();
        // Type 16 hands the chosen card back: 6222020200112233 with card type 0.
        WebViewKitTest.navigate(cards, "{\"type\":\"16\"}", "{\"card\":\"6222020200112233\",\"cardType\":\"0\"}");
        // Delivers the page's result to the pay screen under the original request; the screen then
        // shows the debit card and asks for its password.
        returnTo(pay, pick, cards);
        assertEquals("6222 02** **** 2233", pay.numberText.getText().toString());
        assertEquals(View.VISIBLE, pay.pwLayout.getVisibility());

        // the keypad keeps the digits, the field only shows masks, 6 at most
        EditText pw = (EditText) pay.findViewById(R.id.pw_et);
        pw.performClick();
        assertEquals(View.VISIBLE, pay.keyboard.getVisibility());
        // Seven digits against a limit of six: the field shows six masks and the keypad keeps
        // 123456, dropping the seventh.
        type(pay.keyboard, "1234567");
        assertEquals("******", pw.getText().toString());
        assertEquals("123456", pay.keyboard.getInputText(pw));

        // 499_1012: the SMS code, then the countdown
        Button get = (Button) pay.findViewById(R.id.get_btn);
        get.performClick();
        confirmPrompt("短信发送成功");
        // The button stays disabled while its countdown runs; the label reads 60秒 once the
        // countdown has started.
        assertFalse(get.isClickable());
        waitUntil(() -> get.getText().toString().equals("60秒"));
        ((EditText) pay.findViewById(R.id.message_et)).setText(servers.store.smsCode("13800000000"));

        // confirm, then 103_1007 with the PIN block: the result page opens with the reply
        pay.findViewById(R.id.btn).performClick();
        // A confirm prompt stands between the button and the payment request; pressing its OK
        // sends the request.
        confirmPrompt("请确保您输入信息的正确性");
        Intent[] result = new Intent[1];
        // result[0] holds the intent once found, because started drains the started-activity list
        // and a later poll would return null.
        waitUntil(() -> result[0] != null || (result[0] = started(pay, WebViewKit.class)) != null);
        JSONObject data = new JSONObject(result[0].getStringExtra("data"));
        assertEquals("0000", data.getJSONObject("payResult").getString("respCode"));
        // The reply's card shows the first four and last four digits: 6222****2233.
        assertEquals("6222****2233", data.getJSONObject("payResult").getString("card"));
        assertEquals("T0001", data.getJSONObject("data").getString("tasnumber"));
        assertEquals("payDone", result[0].getStringExtra("receiveFun"));
        assertTrue(pay.isFinishing());
        // the SMS code's countdown, a minute on a thread of its own, ends with the test
        for (Thread countdown : Thread.getAllStackTraces().keySet()) {
            if (Arrays.toString(countdown.getStackTrace()).contains("NoCardPayActivity$TimeButton")) {
                countdown.interrupt();
            }
        }
    }

    @Test
    public void payPluginPromptsItsInstallThenTakesThePayResult() throws Exception {
        WebViewKit page = WebViewKitTest.open("cardManager/index.html", "1", "1", null, null);
        // Page code 001307 with a tnCode hands the payment to the pay plugin; with the plugin not
        // installed, an install alert is shown instead.
        String sm = "{\"type\":\"3\",\"pageCode\":\"001307\"}";
        WebViewKitTest.navigate(page, sm, "{\"tnCode\":\"201612160001\"}");
        assertEquals("尚未安装支付插件，请安装后再支付。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The installed flag is static, so finally resets it even when an assertion fails, leaving
        // other tests on the not-installed path.
        try {
            PayPluginAssist.setInstalled(true);
            WebViewKitTest.navigate(page, sm, "{\"tnCode\":\"201612160001\"}");
            // Once installed, the same command starts the plugin for a result, with tn set to the
            // tnCode and mode set to 99.
            Intent plugin = shadowOf(page).getNextStartedActivityForResult().intent;
            assertEquals("201612160001", plugin.getStringExtra("tn"));
            assertEquals("99", plugin.getStringExtra("mode"));
            // A success pay_result coming back from the plugin produces the success prompt.
            shadowOf(page).receiveResult(plugin, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
            confirmPrompt("支付成功！");
        } finally {
            PayPluginAssist.setInstalled(false);
        }
    }

    @Test
    public void etcPayAnswersIntoThePage() throws Exception {
        WebViewKit page = WebViewKitTest.open("cardManager/index.html", "1", "1", null, null);
        // Type 15 sends the ETC charge ETC002 for this card and amount, and answers by calling the
        // page's charged function.
        WebViewKitTest.navigate(page, "{\"type\":\"15\",\"funCode\":\"ETC002\",\"callbackFun\":\"charged\"}",
                "{\"cardNo\":\"1101000000000001\",\"amount\":\"50.00\"}");
        // The reply arrives asynchronously, so this waits for a javascript:charged( URL on the web
        // view.
        waitUntil(() -> shadowOf(page.webView).getLastLoadedUrl().startsWith("javascript:charged("));
        String js = shadowOf(page.webView).getLastLoadedUrl();
        // The reply is the single-quoted argument between the first and last quote, with its
        // escaped quotes undone before parsing; it must hold resCode 0 and balance 150.00.
        JSONObject reply = new JSONObject(js.substring(js.indexOf('\'') + 1, js.lastIndexOf('\'')).replace("\\\"", "\""));
        assertEquals("0", reply.getString("resCode"));
        assertEquals("150.00", reply.getJSONObject("data").getString("balance"));
    }

    /** The page's keypad (0014xx) takes as many digits as the page's passLen; 0 clears them. */
    @Test
    public void webKeypadKeepsThePagesLength() {
        WebViewKit page = WebViewKitTest.open("cardManager/index.html", "1", "1", null, null);
        // Clears first so digits left by other navigations do not count, then allows four.
        WebViewKitTest.navigate(page, "{\"type\":\"3\",\"pageCode\":\"001402\",\"passLen\":0}", "{}");
        WebViewKitTest.navigate(page, "{\"type\":\"3\",\"pageCode\":\"001402\",\"passLen\":4}", "{}");
        // Six presses against a length of four must leave exactly four digits kept for 001402.
        for (int i = 0; i < 6; i++) {
            page.findViewById(KEYS[i]).performClick();
        }
        // MyKeyBoardWebView.inputs is static and keyed by page code.
        assertEquals(4, ((String) MyKeyBoardWebView.inputs.get("001402")).length());
        WebViewKitTest.navigate(page, "{\"type\":\"3\",\"pageCode\":\"001402\",\"passLen\":0}", "{}");
        assertEquals("", MyKeyBoardWebView.inputs.get("001402"));
    }

    /** The pay screens nothing opens: each does its job when started. */
    @Test
    public void cardListResultKeyboardAndPaymentScreens() throws Exception {
        // The card goes straight into the static cardList the list screen shows, so no server call
        // is involved.
        BindCardListBean card = new BindCardListBean();
        card.setCardNumber("6225880012345678");
        card.setBankName("1");
        NoCardPayListActivity.cardList = new ArrayList(Arrays.asList(card));
        NoCardPayListActivity list = Robolectric.buildActivity(NoCardPayListActivity.class).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.lv);
        // The first row's card-type label, as the adapter builds it for this card number.
        assertEquals("信用卡", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_card_type)).getText().toString());
        // Clicking the row finishes with result code 100 and the card number in the card extra.
        lv.performItemClick(null, 0, 0);
        assertEquals(100, shadowOf(list).getResultCode());
        assertEquals("6225880012345678", shadowOf(list).getResultIntent().getStringExtra("card"));

        NoCardPayResultActivity result = Robolectric.buildActivity(NoCardPayResultActivity.class).setup().get();
        result.findViewById(R.id.btn).performClick();
        // The result screen's button finishes with result code 3.
        assertEquals(3, shadowOf(result).getResultCode());

        // the PIN pad: digits by their labels, masks in the field, 6 wanted
        Intent in = new Intent(RuntimeEnvironment.getApplication(), KeyBoardActivity.class)
                .putExtra("key", "pin").putExtra("receiveFun", "setPin").putExtra("resultCode", 1000);
        // The pad gets the key pin, the function setPin and the result code 1000 through its
        // intent.
        KeyBoardActivity pad = Robolectric.buildActivity(KeyBoardActivity.class, in).setup().get();
        // Keys are found here by their button label, not by tag as in type.
        for (char c : "1234".toCharArray()) {
            for (int id : KEYS) {
                if (((Button) pad.findViewById(id)).getText().toString().equals(String.valueOf(c))) {
                    pad.findViewById(id).performClick();
                }
            }
        }
        assertEquals("****", ((EditText) pad.findViewById(R.id.password)).getText().toString());
        // OK with four digits brings up the six-digit prompt; two more presses make six, and OK
        // then returns.
        pad.findViewById(R.id.ButtonOK).performClick();
        confirmPrompt("请输入6位密码");
        pad.findViewById(R.id.Button1).performClick();
        pad.findViewById(R.id.Button2).performClick();
        pad.findViewById(R.id.ButtonOK).performClick();
        // The result carries only the key, pin, while the six digits are kept under it in the
        // static resultMap.
        assertEquals(1000, shadowOf(pad).getResultCode());
        assertEquals("pin", shadowOf(pad).getResultIntent().getStringExtra("resultData"));
        assertEquals(6, ((String) KeyBoardActivity.resultMap.get("pin")).length());

        in = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class)
                .putExtra("callbackFun", "paid").putExtra("orderAmount", "30.00").putExtra("orderPhone", "13800000000");
        // The payment screen returns RESULT_OK with callbackFun and a JSON result that echoes the
        // order amount 30.00.
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, in).setup().get();
        payment.findViewById(R.id.btn_topay).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());
        assertEquals("paid", shadowOf(payment).getResultIntent().getStringExtra("callbackFun"));
        assertEquals("30.00", new JSONObject(shadowOf(payment).getResultIntent().getStringExtra("result")).getString("orderAmount"));
    }
}
