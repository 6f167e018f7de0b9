/*
 * Drives WebViewKit through Robolectric: a local page with its title buttons, links and alerts,
 * and the JS bridge answering into the page. The start helper builds the kit's intent with the
 * page path, title, button types, receiveFun, data and result code 1000, and takes the activity
 * through setup; open returns just the activity. The navigate helper hands a message: URL to the
 * view's client, asserts the kit took it, idles the main looper so posted work runs, and returns
 * the URL loaded last. setUp puts a new TestUserInfo into SessionKeep before each test and
 * tearDown stops Pages after it; bridgeCallsBackIntoThePage walks most message types through one
 * page, with later steps reusing the page and child intent of earlier ones.
 */
package com.lanberix.webkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Context;
import android.net.Uri;
import android.os.Vibrator;
import android.view.View;
import android.webkit.JsResult;
import android.widget.Button;
import android.widget.TextView;

import com.lanberix.common.ui.assistant.CalendarActivity;
import com.lanberix.common.ui.setup.TrainCityListActivity;
import com.lanberix.common.util.PromptDialogUtil;
import com.lanberix.hxbank.film.FilmActivity;
import com.lanberix.hxbank.life.ActivityHxLife;
import com.lanberix.hxlife.R;
import com.lanberix.session.SessionKeep;
import com.lanberix.session.TestUserInfo;
import com.lanberix.webkit.util.ContactAccessorNewApi;
import com.zalnolia.app.bankhx.Pages;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** WebViewKit: a local page with its title buttons, and the JS bridge answering into the page. */
@RunWith(RobolectricTestRunner.class)
public class WebViewKitTest {

    /**
     * For tests that do not need the controller to pause or resume the screen.
     */
    public static WebViewKit open(String page, String left, String right, String receiveFun, String data) {
        return start(page, left, right, receiveFun, data).get();
    }

    static ActivityController<WebViewKit> start(String page, String left, String right, String receiveFun, String data) {
        // The button types are digit strings; receiveFun and data may be null, as most tests pass.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewKit.class)
                .putExtra("pageGuide", page).putExtra("appid", "").putExtra("titleName", "常用卡号管理")
                .putExtra("leftBtnType", left).putExtra("rightBtnType", right)
                .putExtra("receiveFun", receiveFun).putExtra("data", data).putExtra("resultCode", 1000);
        // The controller is returned so callers can pause and resume the screen later.
        return Robolectric.buildActivity(WebViewKit.class, intent).setup();
    }

    /** The page navigates to message:{"sm":...,"params":...}; returns what the kit loads next. */
    public static String navigate(WebViewKit kit, String sm, String params) {
        String url = "message:" + Uri.encode("{\"sm\":" + sm + ",\"params\":" + params + "}");
        ShadowWebView web = shadowOf(kit.webView);
        // Every message: URL must be claimed by the kit, so the WebView does not load it.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(kit.webView, url));
        // Handlers may post their work to the main looper; idling it runs that work before the
        // last URL is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return web.getLastLoadedUrl();
    }

    @Before
    public void setUp() {
        // A new user object each test keeps one test's login state out of the next.
        SessionKeep.setUserInfo(new TestUserInfo());
    }

    @After
    public void tearDown() throws Exception {
        Pages.stop();
    }

    @Test
    public void titleButtonsOfEachType() {
        // Left type 1 and right type 3.
        WebViewKit kit = open("cardManager/page/managerCardlist.html", "1", "3", null, null);
        // A local page is loaded from wwwT under the app's files directory.
        assertTrue(shadowOf(kit.webView).getLastLoadedUrl()
                .endsWith("/files/wwwT/cardManager/page/managerCardlist.html"));
        assertEquals("常用卡号管理", ((TextView) kit.findViewById(R.id.title_middle_text)).getText().toString());
        Button left = (Button) kit.findViewById(R.id.title_left_button);
        Button right = (Button) kit.findViewById(R.id.title_right_button);
        // Right type 3 reads as the add button, and its click calls rightBtnFun in the page.
        assertEquals("添加", right.getText().toString());
        right.performClick();
        assertEquals("javascript:rightBtnFun();", shadowOf(kit.webView).getLastLoadedUrl());
        left.performClick();
        // Left type 1 finishes the screen.
        assertTrue(kit.isFinishing());

        // right 1: life home and every registered life screen finishes
        kit = open("cardManager/index.html", "2", "1", null, null);
        // Right type 1 starts ActivityHxLife and finishes this screen.
        kit.findViewById(R.id.title_right_button).performClick();
        assertEquals(ActivityHxLife.class.getName(), shadowOf(kit).getNextStartedActivity().getComponent().getClassName());
        assertTrue(kit.isFinishing());

        // left 2 (and right 2): a prompt first, its OK goes home
        kit = open("cardManager/index.html", "2", "4", null, null);
        // Left type 2 first shows a prompt; clicking its OK view starts ActivityHxLife.
        kit.findViewById(R.id.title_left_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_ok).performClick();
        assertEquals(ActivityHxLife.class.getName(), shadowOf(kit).getNextStartedActivity().getComponent().getClassName());
        // right 4: back to banking, the life screens close
        kit = open("cardManager/index.html", "3", "4", null, null);
        // Right type 4 finishes this screen.
        kit.findViewById(R.id.title_right_button).performClick();
        assertTrue(kit.isFinishing());
    }

    @Test
    public void linksAndAlertsFromThePage() {
        WebViewKit kit = open("cardManager/index.html", "1", "1", null, null);
        ShadowWebView web = shadowOf(kit.webView);
        // a page outside the app goes to the system, not into this view
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(kit.webView, "https://example.com/x"));
        Intent view = shadowOf(kit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/x", view.getDataString());
        assertNotEquals("https://example.com/x", web.getLastLoadedUrl());
        String local = "file://" + kit.getFilesDir() + "/wwwT/cardManager/page/managerCardlist.html";
        // A file URL inside the app's wwwT folder is loaded into the view.
        web.getWebViewClient().shouldOverrideUrlLoading(kit.webView, local);
        assertEquals(local, web.getLastLoadedUrl());

        // an alert while another prompt is up is confirmed at once, so the page goes on
        PromptDialogUtil.showPrompt(kit, "是否退出购彩大厅？", null, null);
        final boolean[] confirmed = {false};
        // The receiver records the JsResult's outcome, so the test can see the alert was confirmed
        // with no dialog clicked.
        web.getWebChromeClient().onJsAlert(kit.webView, local, "提示", new JsResult(new JsResult.ResultReceiver() {
            public void onJsResultComplete(JsResult r) { confirmed[0] = r.getResult(); }
        }));
        assertTrue(confirmed[0]);
    }

    @Test
    public void bridgeCallsBackIntoThePage() throws Exception {
        String cards = "{\"res\":{\"status\":\"1\",\"message\":{\"accounts\":{\"account\":"
                + "{\"acctType\":{\"content\":\"1\"},\"account\":{\"content\":\"6225880000000001\"},\"allas\":{\"content\":\"信用卡\"}}}}}}";
        // The page is opened with receiveFun initList and the cards JSON as its data.
        ActivityController<WebViewKit> picker = start("cardManager/page/managerCreditCard.html", "1", "1", "initList", cards);
        WebViewKit kit = picker.get();
        // Robolectric does not load pages, so onPageFinished is called by hand; the kit then
        // passes the data to initList with each quote escaped as \".
        shadowOf(kit.webView).getWebViewClient().onPageFinished(kit.webView, shadowOf(kit.webView).getLastLoadedUrl());
        assertEquals("javascript:initList('" + cards.replace("\"", "\\\"") + "')", shadowOf(kit.webView).getLastLoadedUrl());

        // 1 asking for backInit when the page shows again
        navigate(kit, "{\"type\":\"1\",\"onResumeUpdate\":true}", "{}");
        picker.pause().resume();
        assertEquals("javascript:backInit()", shadowOf(kit.webView).getLastLoadedUrl());

        // 9: vibrate, title, contact picker
        navigate(kit, "{\"type\":\"9\",\"funCode\":\"0001\"}", "{\"time\":\"100\"}");
        assertEquals(100, shadowOf((Vibrator) kit.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        navigate(kit, "{\"type\":\"9\",\"funCode\":\"0002\"}", "{\"titleName\":\"选择银行卡\"}");
        assertEquals("选择银行卡", ((TextView) kit.findViewById(R.id.title_middle_text)).getText().toString());
        navigate(kit, "{\"type\":\"9\",\"funCode\":\"0003\"}", "{}");
        assertEquals(Intent.ACTION_PICK, shadowOf(kit).getNextStartedActivityForResult().intent.getAction());

        // 12: the user's id and city
        com.lanberix.common.cons.UserInfo.customerId = "13800000000";
        assertEquals("javascript:setUser('13800000000')", navigate(kit, "{\"type\":\"12\",\"funCode\":\"001\",\"receiveFun\":\"setUser\"}", "{}"));

        // Function 002 passes a city object; only the start of its escaped JSON is checked.
        navigate(kit, "{\"type\":\"12\",\"funCode\":\"002\",\"receiveFun\":\"setCity\"}", "{}");
        assertTrue(shadowOf(kit.webView).getLastLoadedUrl().startsWith("javascript:setCity('{\\\"id\\\":{\\\"content\\\":"));

        // 9/0003: the picked contact's number; with several numbers the user chooses first
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        // Contact 1 has one number, 138-0000-0001, which arrives in setPhoneNum with its
        // separators removed.
        shadowOf(kit).receiveResult(new ContactAccessorNewApi().createPickContactIntent(), Activity.RESULT_OK, new Intent().setData(Contacts.ONE));
        assertEquals("javascript:setPhoneNum('13800000001')", shadowOf(kit.webView).getLastLoadedUrl());
        // Contact 2 has two numbers, so a chooser opens; item 0 then the positive button pick 139
        // 0000 0002, which arrives with its spaces removed.
        shadowOf(kit).receiveResult(new ContactAccessorNewApi().createPickContactIntent(), Activity.RESULT_OK, new Intent().setData(Contacts.TWO));
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(chooser).clickOnItem(0);
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("javascript:setPhoneNum('13900000002')", shadowOf(kit.webView).getLastLoadedUrl());

        // 3: keypad shown/hidden, calling addNum on a key
        navigate(kit, "{\"type\":\"3\",\"pageCode\":\"001401\",\"passLen\":6}", "{}");
        View keyboard = kit.findViewById(R.id.myKeyboardView1);
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        keyboard.findViewById(R.id.Button1).performClick();
        assertEquals("javascript:addNum();", shadowOf(kit.webView).getLastLoadedUrl());
        navigate(kit, "{\"type\":\"3\",\"pageCode\":\"001401\",\"visible\":\"hide\"}", "{}");
        assertEquals(View.GONE, keyboard.getVisibility());
        // With page code 001407 and an inputId, a digit key calls addNewNum with that id and a
        // digit, and ButtonC calls delNewNum; the pattern fixes no digit.
        navigate(kit, "{\"type\":\"3\",\"pageCode\":\"001407\",\"inputId\":\"amount\"}", "{}");
        keyboard.findViewById(R.id.Button2).performClick();
        assertTrue(shadowOf(kit.webView).getLastLoadedUrl().matches("javascript:addNewNum\\('amount',[0-9]\\);"));
        keyboard.findViewById(R.id.ButtonC).performClick();
        assertEquals("javascript:delNewNum('amount');", shadowOf(kit.webView).getLastLoadedUrl());

        // 3: calendar, city list and film screens
        navigate(kit, "{\"type\":\"3\",\"pageCode\":\"001503\",\"receiveFun\":\"setDate\"}", "{}");
        assertEquals(CalendarActivity.class.getName(), shadowOf(kit).getNextStartedActivityForResult().intent.getComponent().getClassName());
        navigate(kit, "{\"type\":\"3\",\"pageCode\":\"001504\",\"receiveFun\":\"setCity\"}", "{\"key\":\"from\"}");
        Intent city = shadowOf(kit).getNextStartedActivityForResult().intent;
        assertEquals(TrainCityListActivity.class.getName(), city.getComponent().getClassName());
        assertEquals("from", city.getStringExtra("key"));
        navigate(kit, "{\"type\":\"3\",\"pageCode\":\"001602\",\"url\":\"http://film.example/\"}", "{}");
        assertEquals("http://film.example/", shadowOf(kit).getNextStartedActivity().getStringExtra("url"));

        // 4: another page, whose result comes back into this one
        navigate(kit, "{\"type\":\"4\",\"htmlPage\":\"cardManager/index.html\",\"titleName\":\"卡\",\"receiveFun\":\"init\"}", "{\"a\":1}");
        Intent page = shadowOf(kit).getNextStartedActivityForResult().intent;
        assertEquals("cardManager/index.html", page.getStringExtra("pageGuide"));
        assertEquals("{\"a\":1}", page.getStringExtra("data"));
        // The child is built from the very intent the kit started.
        WebViewKit child = Robolectric.buildActivity(WebViewKit.class, page).setup().get();
        // 5: the child closes, handing its params to the caller's function
        navigate(child, "{\"type\":\"5\",\"receiveFun\":\"done\"}", "{\"b\":2}");
        assertTrue(child.isFinishing());
        shadowOf(kit).receiveResult(page, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        assertEquals("javascript:done('{\\\"b\\\":2}')", shadowOf(kit.webView).getLastLoadedUrl());

        // 16: the chosen card back to the pay screen
        navigate(kit, "{\"type\":\"16\"}", "{\"card\":\"6225880000000001\",\"cardType\":\"1\"}");
        assertEquals(100, shadowOf(kit).getResultCode());
        assertEquals("6225880000000001", shadowOf(kit).getResultIntent().getStringExtra("card"));
        // such a card coming back from a child page is no pay result, and is passed over
        shadowOf(kit).receiveResult(page, 100, shadowOf(kit).getResultIntent());

        // 6: life home
        navigate(kit, "{\"type\":\"6\"}", "{}");
        assertEquals(ActivityHxLife.class.getName(), shadowOf(kit).getNextStartedActivity().getComponent().getClassName());
    }
}
