package com.lanberix.common.cp.ui.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanberix.common.widget.ExitDialog;
import com.lanberix.hxlife.R;
import com.lanberix.plug.net.LoginUser;
import com.lanberix.session.SessionKeep;
import com.lanberix.webkit.Contacts;
import com.lanberix.webkit.WebViewKit;
import com.lanberix.webkit.WebViewKitTest;
import com.zalnolia.app.bankhx.Pages;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Passengers (801_*) and delivery addresses (500_*) against the socket stand-in, from hx:openHxLife and from a page. */
@RunWith(RobolectricTestRunner.class)
public class SetUpDataScreensTest {

    /** Runs the main looper while the socket requests go on, until done holds. */
    public static void waitUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    /** The life module's messages are prompts: waits for the one starting with text and presses its OK. */
    public static void confirmPrompt(String text) throws Exception {
        waitUntil(() -> prompt(text) != null);
        prompt(text).findViewById(R.id.iv_ok).performClick();
    }

    static Dialog prompt(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ExitDialog && d.isShowing()
                    && ((TextView) d.findViewById(R.id.message)).getText().toString().startsWith(text)) {
                return d;
            }
        }
        return null;
    }

    /** hx:openHxLife(id): the life module opens the screen from the main app. */
    static Intent openHxLife(int id) {
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        SessionKeep.openView(main, id);
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    /**
     * The next activity of this type the caller started (for a result or not), or null; others
     * before it are passed over (Robolectric keeps one list for all activities).
     */
    public static Intent started(Activity caller, Class<?> type) {
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(caller).getNextStartedActivityForResult()) != null) {
            if (next.intent.getComponent() != null && next.intent.getComponent().getClassName().equals(type.getName())) {
                return next.intent;
            }
        }
        return null;
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the child's result into its caller, which started it with request. */
    public static void returnTo(Activity caller, Intent request, Activity child) {
        shadowOf(caller).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** The bank login as the main app hands it over: the life module's session checks pass. */
    @Before
    public void logIn() throws Exception {
        LoginUser.logIn();
    }

    @After
    public void tearDown() throws Exception {
        Pages.stop();
    }

    @Test
    public void passengersListAddDeleteAndPick() throws Exception {
        final SetUpPeopleAdministrationActivity list = start(SetUpPeopleAdministrationActivity.class, openHxLife(102));
        waitUntil(() -> list.passengers.size() > 0);
        final int count = list.passengers.size();
        ListView lv = (ListView) list.findViewById(R.id.lv);

        // add: the footer opens the edit screen, which checks the ID card before sending 801_1004
        lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).findViewById(R.id.add).performClick();
        Intent request = started(list, SetUpPeopleAdministrationEditActivity.class);
        SetUpPeopleAdministrationEditActivity edit = start(SetUpPeopleAdministrationEditActivity.class, request);
        // both screens pass the check of their layouts (ActivityBase: CRC in the package)
        assertFalse(list.isFinishing() || edit.isFinishing());
        // the contact picker fills in the contact's name and number
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        edit.findViewById(R.id.im).performClick();
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Contacts.ONE));
        assertEquals("张三", ((EditText) edit.findViewById(R.id.name_et)).getText().toString());
        assertEquals("13800000001", ((EditText) edit.findViewById(R.id.phone_et)).getText().toString());
        ((EditText) edit.findViewById(R.id.id_et)).setText("110101199003070012");
        edit.findViewById(R.id.btn).performClick();
        confirmPrompt("请输入正确的身份证号");
        ((EditText) edit.findViewById(R.id.id_et)).setText("110101199003070011");
        edit.findViewById(R.id.btn).performClick();
        confirmPrompt("添加成功");
        assertTrue(edit.isFinishing());
        returnTo(list, request, edit);
        waitUntil(() -> list.passengers.size() == count + 1);

        // delete the new one (801_1006) after a long press and its confirm
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, count, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        confirmPrompt("删除成功");
        waitUntil(() -> list.passengers.size() == count);

        // a page asks for a passenger (001501): the list opens as a picker and the choice goes back to the page
        WebViewKit kit = WebViewKitTest.open("cardManager/index.html", "1", "1", null, null);
        WebViewKitTest.navigate(kit, "{\"type\":\"3\",\"pageCode\":\"001501\",\"receiveFun\":\"setPassenger\"}", "{}");
        Intent[] pick = new Intent[1];
        waitUntil(() -> pick[0] != null || (pick[0] = started(kit, SetUpPeopleAdministrationActivity.class)) != null);
        SetUpPeopleAdministrationActivity picker = start(SetUpPeopleAdministrationActivity.class, pick[0]);
        ((ListView) picker.findViewById(R.id.lv)).performItemClick(null, 0, 0);
        returnTo(kit, pick[0], picker);
        String js = shadowOf(kit.webView).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:setPassenger('") && js.contains("13800000000"));
    }

    @Test
    public void addressesListAddEditDeleteAndPick() throws Exception {
        final SetUpAddressAdministrationActivity list = start(SetUpAddressAdministrationActivity.class, openHxLife(103));
        waitUntil(() -> list.addresses.size() > 0);
        final int count = list.addresses.size();
        ListView lv = (ListView) list.findViewById(R.id.lv);

        // add (500_1014), the post code checked first
        lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).findViewById(R.id.add).performClick();
        Intent request = started(list, SetUpAddressAdministrationEditActivity.class);
        SetUpAddressAdministrationEditActivity edit = start(SetUpAddressAdministrationEditActivity.class, request);
        ((EditText) edit.findViewById(R.id.name_et)).setText("李四");
        ((EditText) edit.findViewById(R.id.phone_et)).setText("13900000000");
        ((EditText) edit.findViewById(R.id.post_et)).setText("1000");
        ((EditText) edit.findViewById(R.id.add_et)).setText("上海市浦东新区世纪大道8号");
        edit.findViewById(R.id.btn).performClick();
        confirmPrompt("请输入正确的邮政编码");
        ((EditText) edit.findViewById(R.id.post_et)).setText("200120");
        edit.findViewById(R.id.btn).performClick();
        confirmPrompt("添加成功");
        returnTo(list, request, edit);
        waitUntil(() -> list.addresses.size() == count + 1);

        // edit it (500_1015): the form comes filled in
        lv.performItemClick(null, count, 0);
        request = started(list, SetUpAddressAdministrationEditActivity.class);
        edit = start(SetUpAddressAdministrationEditActivity.class, request);
        EditText street = (EditText) edit.findViewById(R.id.add_et);
        assertEquals("上海市浦东新区世纪大道8号", street.getText().toString());
        street.setText("上海市浦东新区世纪大道9号");
        edit.findViewById(R.id.btn).performClick();
        confirmPrompt("修改成功");
        returnTo(list, request, edit);
        waitUntil(() -> list.addresses.size() == count + 1
                && "上海市浦东新区世纪大道9号".equals(((com.lanberix.common.cp.setup.response.ResponseAddress) list.addresses.get(count)).getDirection()));

        // delete (500_1017)
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, count, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        confirmPrompt("删除成功");
        waitUntil(() -> list.addresses.size() == count);

        // a page asks for an address (001502)
        WebViewKit kit = WebViewKitTest.open("cardManager/index.html", "1", "1", null, null);
        WebViewKitTest.navigate(kit, "{\"type\":\"3\",\"pageCode\":\"001502\",\"receiveFun\":\"setAddress\"}", "{}");
        Intent[] pick = new Intent[1];
        waitUntil(() -> pick[0] != null || (pick[0] = started(kit, SetUpAddressAdministrationActivity.class)) != null);
        SetUpAddressAdministrationActivity picker = start(SetUpAddressAdministrationActivity.class, pick[0]);
        ((ListView) picker.findViewById(R.id.lv)).performItemClick(null, 0, 0);
        returnTo(kit, pick[0], picker);
        String js = shadowOf(kit.webView).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:setAddress('") && js.contains("100033"));
    }
}
