/*
 * Runs the life module from the program's start: Pages starts the engine's main view, Lua scripts
 * call the hx: bindings, and the tests follow each started intent into the life home, login, city
 * and app screens. Each test begins logged out, with the life servers started, a contacts provider
 * registered and a fixed device id. logIn() opens a session directly in the servers' store instead
 * of going through the login page. The helpers keep the order the checks need: lua runs a script
 * and idles the engine, then opened pops the next intent the main view started and checks its
 * class.
 */
package com.lanberix.hxbank.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.dradatro.contentpublish.ContentServiceProxy;
import cn.net.dradatro.contentpublish.content.ContentState;
import cn.net.dradatro.contentpublish.impl.AppContent;
import cn.net.dradatro.contentpublish.sql.DatabaseUtil;
import cn.net.dradatro.contentpublish.util.AppCommon;

import com.lanberix.common.cons.UserInfo;
import com.lanberix.common.cp.ui.setup.SetUpAddressAdministrationActivity;
import com.lanberix.common.cp.ui.setup.SetUpDataScreensTest;
import com.lanberix.common.cp.ui.setup.SetUpPeopleAdministrationActivity;
import com.lanberix.common.ui.InstallDialog;
import com.lanberix.common.ui.setup.SetUpChangeCityActivity;
import com.lanberix.common.ui.setup.SetUpLifeCleanActivity;
import com.lanberix.hxbank.film.FilmActivity;
import com.lanberix.hxlife.R;
import com.lanberix.session.SessionKeep;
import com.lanberix.webkit.Contacts;
import com.lanberix.webkit.WebViewKit;
import com.zalnolia.app.bankhx.EMPView;
import com.zalnolia.app.bankhx.HxUserInfo;
import com.zalnolia.app.bankhx.LoginActivity;
import com.zalnolia.app.bankhx.Pages;
import com.zalnolia.tools.widget.HtmlElement;

import standin.LifeServers;
import standin.LifeStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The life module from the program's start: the engine's hx: calls, then the life home. */
@RunWith(RobolectricTestRunner.class)
public class LifeFromStartTest {
    /**
     * The engine's main view from Pages.start; hx: calls start their screens from it, which is why
     * opened() reads its started intents.
     */
    private EMPView main;

    @Before
    public void start() throws Exception {
        LifeServers.start();
        // a new run of the program: nobody logged in yet
        UserInfo.customerId = "";
        AppCommon.baseUrl = "";
        // Registers the Contacts provider under the contacts authority, so that
        // hx:getPhoneNumber's picks can be resolved.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // This device id is checked later to survive the bank's logout.
        shadowOf(phone).setDeviceId("860000000000003");
        main = Pages.start();
    }

    @After
    public void tearDown() throws Exception {
        Pages.stop();
    }

    private static void lua(String script) {
        Pages.run(script);
        // Idling after the run lets the script's effects, such as started screens and dialogs,
        // finish before the caller asserts.
        Pages.idle();
    }

    private Intent opened(Class<? extends Activity> screen) {
        // A call that started nothing fails here with a NullPointerException.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** hx:showhxlife and the life home's first run: the bundled apps unpacked, then the city's list from the server. */
    private ActivityController<ActivityHxLife> home() throws Exception {
        lua("hx:showhxlife()");
        ActivityController<ActivityHxLife> home = Robolectric.buildActivity(ActivityHxLife.class, opened(ActivityHxLife.class)).setup();
        final GridView grid = (GridView) home.get().findViewById(R.id.main_munu_gridview);
        // Waits for two apps, the bundled 1001 and the one the server offers; the grid is filled
        // in the background.
        SetUpDataScreensTest.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        return home;
    }

    private static void saveApp(String id, String title, int priority, int state, String url) {
        AppContent app = new AppContent();
        app.setId(id);
        app.setTitle(title);
        // The category is what the test treats as the app's priority, which together with the
        // state decides how hx:openHxlifeFav opens the app.
        app.setCategory(priority);
        app.setState(state);
        app.setHomePage(url);
        DatabaseUtil.saveContent(RuntimeEnvironment.getApplication(), app);
    }

    /** The bank's login page, from its server, logs in to the bank, which opens the customer's session with the life servers. */
    @Test
    public void bankLoginThroughTheServersPageOpensTheLifeSession() throws Exception {
        // logged out, the life home's session check sends the bank's logout by itself; the secure session goes on
        lua("hx:showhxlife()");
        // Pausing and resuming runs the home's session check; while logged out, it sends the
        // bank's logout, which the server records.
        Robolectric.buildActivity(ActivityHxLife.class, opened(ActivityHxLife.class)).setup().pause().resume();
        Pages.waitFor(() -> Pages.server.requests.contains("GET /ebank_s/logout"));

        // logged out: a screen behind the login starts the bank's login instead
        lua("hx:openHxLife(102)");
        // The login screen is started asynchronously, so the test waits until an intent is queued.
        Pages.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, opened(LoginActivity.class)).setup();
        Pages.waitForText("用户登录");
        Pages.named("user").setPropertyByName("value", "13800000000");
        // a wrong password is refused with the server's message
        Pages.named("password").setPropertyByName("value", "000000");
        Pages.named("login").view.performClick();
        // The refusal shows the server's message in a dialog, and the session stays closed.
        Pages.waitFor(() -> Pages.dialogMessage().equals("用户名或密码错误"));
        assertFalse(SessionKeep.checkLogin());
        // the page's buttons take the next tap a second after the last
        Thread.sleep(1000 + HtmlElement.jatLag);
        Pages.named("password").setPropertyByName("value", "135790");
        Pages.named("login").view.performClick();
        // The right password finishes the login screen, and the customer id becomes the user name.
        Pages.waitFor(() -> login.get().isFinishing());
        assertTrue(SessionKeep.checkLogin());
        assertEquals("13800000000", UserInfo.customerId);
        // Takes the login screen through the rest of its lifecycle.
        login.pause().stop().destroy();

        // the life home's session check answers -7, the session is open, which keeps the bank's session alive
        lua("hx:showhxlife()");
        Robolectric.buildActivity(ActivityHxLife.class, opened(ActivityHxLife.class)).setup().pause().resume();
        // Exactly one keep-alive reaches the server from this resume.
        Pages.waitFor(() -> Pages.server.keepAlives == 1);

        // the bank's logout ends the login
        EMPView.sessionStore.logout();
        // After logout the status is no, while the device id set in start() stays.
        assertEquals("no", EMPView.sessionStore.userInfoMap.get("loginStatus"));
        assertEquals("860000000000003", EMPView.sessionStore.userInfoMap.get("deviceId"));
    }

    /** Logged in, as the bank's login page does (bankLoginThroughTheServersPageOpensTheLifeSession). */
    private static void logIn() throws Exception {
        // Opens a session for the user and device d in the servers' store, then hands its token
        // and timestamp to hx:setUserLogInfo.
        LifeStore.Session session = LifeServers.start().store.openSession("13800000000", "d");
        lua("hx:setUserLogInfo({userId = '13800000000', loginStatus = 'yes', token = '" + session.token
                + "', timestamp = '" + session.timestamp + "', deviceId = 'd'})");
    }

    @Test
    public void hxBindingsOpenTheLifeScreensAndKeepTheLogin() throws Exception {
        home();
        lua("hx:openHxLife(101)");
        // 101 and 104 open without a login; 102 and 103 come only after logIn, because while
        // logged out 102 starts the login screen instead.
        opened(SetUpChangeCityActivity.class);
        lua("hx:openHxLife(104)");
        opened(SetUpLifeCleanActivity.class);
        logIn();
        lua("hx:openHxLife(102)");
        opened(SetUpPeopleAdministrationActivity.class);
        lua("hx:openHxLife(103)");
        opened(SetUpAddressAdministrationActivity.class);
        lua("hx:openHxLife(105)");
        // 105 opens the card list page, 100 the bundled app 1001, and 107 the install dialog of
        // 信用卡还款.
        assertEquals("cardManager/page/managerCardlist.html", opened(WebViewKit.class).getStringExtra("pageGuide"));
        lua("hx:openHxLife(100)");
        assertEquals("1001", opened(WebViewKit.class).getStringExtra("appid"));
        lua("hx:openHxLife(107)");
        assertEquals("安装信用卡还款", opened(InstallDialog.class).getStringExtra("des"));
        // An id with no saved app starts nothing and shows a prompt, which its OK button
        // dismisses.
        lua("hx:openHxlifeFav('9999')");
        assertNull(shadowOf(main).getNextStartedActivity());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("请先安装该业务功能", ((TextView) prompt.findViewById(R.id.message)).getText().toString());
        prompt.findViewById(R.id.iv_ok).performClick();

        // apps by their priority: web page, film, install, banking
        saveApp("2001", "电影票", 2, ContentState.WA_CS_INSTALLED.getValue(), "http://film.example/");
        saveApp("3001", "彩票", 0, ContentState.WA_CS_NOTDOWNLOADED.getValue(), "");
        saveApp("4001", "手机银行", 5, ContentState.WA_CS_INSTALLED.getValue(), "");
        ContentServiceProxy.getInstance().setContext(RuntimeEnvironment.getApplication());
        // Each saved app opens by its kind: 1001 its page, 2001 (installed, with a web address)
        // FilmActivity, 3001 (not downloaded) InstallDialog, and 4001 (installed, priority 5) the
        // Lua function bank_collections, because hxBankingBtn is set.
        lua("hx:openHxlifeFav('1001')");
        assertEquals("index.html", opened(WebViewKit.class).getStringExtra("pageGuide"));
        lua("hx:openHxlifeFav('2001')");
        assertEquals("http://film.example/", opened(FilmActivity.class).getStringExtra("url"));
        lua("hx:openHxlifeFav('3001')");
        assertEquals("安装彩票", opened(InstallDialog.class).getStringExtra("des"));
        HxUserInfo.hxBankingBtn = "hxbanking";
        // Defines bank_collections for the engine to call; the next script asserts that it ran.
        lua("function bank_collections() banking = true end; hx:openHxlifeFav('4001')");
        lua("assert(banking)");
        // The favourites list holds 2001 and nothing after it.
        lua("fav = hx:getHxlifeFavoriteApp(); assert(fav[1].sysId == '2001' and fav[1].name == '电影票' and fav[2] == nil)");

        // The address is 15 characters long and the same on a second call.
        lua("mac = hx:macAddress(); assert(#mac == 15 and mac == hx:macAddress())");
        // a picked contact: one number goes to the callback, several to a chooser first
        lua("function picked(t) who = t[1]; number = t[2] end; hx:getPhoneNumber(picked)");
        // The pick is started for a result from the main view; Contacts.ONE has one number, so
        // picked is called directly.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Contacts.ONE));
        lua("assert(who == '张三' and number == '13800000001')");
        lua("hx:getPhoneNumber(picked)");
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Contacts.TWO));
        // Contacts.TWO has several numbers, so a chooser dialog appears first; item 1 picks the
        // second number.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        lua("assert(who == '李四' and number == '13900000003')");
    }

    @Test
    public void lifeHomeShowsTheLocalAppsAndTheCity() throws Exception {
        ActivityHxLife home = home().get();
        GridView grid = (GridView) home.findViewById(R.id.main_munu_gridview);
        assertEquals("北京市", ((TextView) home.findViewById(R.id.title_middle_text)).getText().toString());
        // the bundled app and, from the server, one to install
        assertEquals(2, grid.getAdapter().getCount());
        TextView title = (TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.main_menu_item_itemText);
        assertEquals("余额查询", title.getText().toString());
        // the server's apps open once the user is logged in
        logIn();
        grid.performItemClick(null, 0, 0);
        Intent app = shadowOf(home).getNextStartedActivity();
        assertEquals("1001", app.getStringExtra("appid"));
        WebViewKit page = Robolectric.buildActivity(WebViewKit.class, app).setup().get();
        String url = shadowOf(page.webView).getLastLoadedUrl();
        assertTrue(url, new java.io.File(url.replace("file://", "")).isFile());

        // the bottom bar runs the bank's menu buttons
        HxUserInfo.settingBtn = "setting";
        lua("function channel_list(name) channel = name end");
        home.findViewById(R.id.btn4).performClick();
        lua("assert(channel == 'my_setting')");
        assertTrue(home.isFinishing());

        // the first open after the login: the list of the customer's city, whose name the title shows with it
        lua("hx:showhxlife()");
        ActivityHxLife again = Robolectric.buildActivity(ActivityHxLife.class, opened(ActivityHxLife.class)).setup().get();
        final GridView list = (GridView) again.findViewById(R.id.main_munu_gridview);
        SetUpDataScreensTest.waitUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals("上海市", ((TextView) again.findViewById(R.id.title_middle_text)).getText().toString());
    }

    @Test
    public void changeCityFromTheServerReachesTheHome() throws Exception {
        ActivityController<ActivityHxLife> home = home();
        lua("hx:openHxLife(101)");
        SetUpChangeCityActivity city = Robolectric.buildActivity(SetUpChangeCityActivity.class, opened(SetUpChangeCityActivity.class)).setup().get();
        final ExpandableListView list = (ExpandableListView) city.findViewById(R.id.common_city_list);
        // The city list comes from the server, so the test waits until its adapter is set.
        SetUpDataScreensTest.waitUntil(() -> list.getExpandableListAdapter() != null);
        // FP02102's cities by letter: B C G S T
        assertEquals(5, list.getExpandableListAdapter().getGroupCount());
        // Group 1, under C, starts with 成都市.
        View chengdu = list.getExpandableListAdapter().getChildView(1, 0, false, null, list);
        assertEquals("成都市", ((TextView) chengdu.findViewById(R.id.city_name)).getText().toString());
        ((EditText) city.findViewById(R.id.et)).setText("州");
        // On this list 州 matches one city.
        assertEquals(1, ((ListView) city.findViewById(R.id.search_result_list)).getAdapter().getCount());

        // Child 1 of group 3, under S, is 深圳市; picking it asks for confirmation first.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(3, 1)), 0);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("确认要切换到深圳市?", ((TextView) prompt.findViewById(R.id.message)).getText().toString());
        prompt.findViewById(R.id.iv_ok).performClick();
        assertTrue(city.isFinishing());
        // Confirming saves the city for the current customer id in the content database and closes
        // the screen.
        assertEquals("深圳市", DatabaseUtil.getCityName(city, UserInfo.customerId));

        // Resuming the home reads the saved city back into its title.
        home.pause().resume();
        assertEquals("深圳市", ((TextView) home.get().findViewById(R.id.title_middle_text)).getText().toString());
    }
}
