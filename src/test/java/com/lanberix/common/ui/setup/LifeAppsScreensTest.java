/*
 * Covers installing and removing life apps and the bank-card screens under Robolectric. setUp logs
 * in to the life servers, unpacks the bundled apps so that app 1001 is installed, and saves app
 * 1002 as not downloaded with its package on the content server; both app tests start from that
 * state. Screens are opened the way the program opens them, through SessionKeep. While downloads
 * and installs run, the tests wait with the helpers from SetUpDataScreensTest and answer prompts
 * with confirmPrompt.
 */
package com.lanberix.common.ui.setup;

import static com.lanberix.common.cp.ui.setup.SetUpDataScreensTest.confirmPrompt;
import static com.lanberix.common.cp.ui.setup.SetUpDataScreensTest.started;
import static com.lanberix.common.cp.ui.setup.SetUpDataScreensTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.net.dradatro.contentpublish.ContentServiceProxy;
import cn.net.dradatro.contentpublish.content.ContentState;
import cn.net.dradatro.contentpublish.impl.AppContent;
import cn.net.dradatro.contentpublish.sql.DatabaseUtil;

import com.lanberix.common.ui.InstallDialog;
import com.lanberix.hxbank.life.task.InitTask;
import com.lanberix.hxlife.R;
import com.lanberix.plug.net.LoginUser;
import com.lanberix.session.SessionKeep;
import com.lanberix.webkit.WebViewKit;
import com.zalnolia.app.bankhx.Pages;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.LifeServers;

/** Life apps installed and removed (InstallDialog, SetUpLifeCleanActivity), and the bank-card screens. */
@RunWith(RobolectricTestRunner.class)
public class LifeAppsScreensTest {
    /**
     * The application context, used for the content database and for finding unpacked apps under
     * its files directory.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** The bundled apps unpacked (1001, installed) and app 1002 offered, its package on the content stand-in. */
    @Before
    public void setUp() throws Exception {
        // Logs in and returns the life servers, whose url() gives the address that app 1002 is
        // downloaded from.
        LifeServers servers = LoginUser.logIn();
        new InitTask(ctx, 1).initData();
        ContentServiceProxy.getInstance().getLocalApps();

        AppContent app = new AppContent();
        app.setId("1002");
        app.setTitle("信用卡还款");
        // The home page points at the package zip; installing downloads it and unpacks it into
        // wwwT/app/1002.
        app.setHomePage(servers.url("/content/pkg/1002.zip"));
        app.setVersion("1.0.0");
        // Not downloaded, so opening the app shows the install dialog instead of its page.
        app.setState(ContentState.WA_CS_NOTDOWNLOADED.getValue());
        app.setDownloadProgress(1);
        DatabaseUtil.saveContent(ctx, app);
        ContentServiceProxy.getInstance().setContext(ctx);
    }

    @After
    public void tearDown() throws Exception {
        Pages.stop();
    }

    @Test
    public void installDialogFromAFavouriteThenTheAppOpens() throws Exception {
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        // 1002 is not installed yet, so opening it from the favourites starts InstallDialog rather
        // than its page.
        SessionKeep.openAppActivityFromCollect(main, "1002");
        Intent install = started(main, InstallDialog.class);
        final InstallDialog dialog = Robolectric.buildActivity(InstallDialog.class, install).setup().get();
        // The dialog's text is 安装 followed by the app's title.
        assertEquals("安装信用卡还款", ((TextView) dialog.findViewById(R.id.des)).getText().toString());
        // The dialog finishes by itself once the download and unpacking are done.
        waitUntil(() -> dialog.isFinishing());
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.progressBar1)).getProgress());
        assertEquals("100%", ((TextView) dialog.findViewById(R.id.percent)).getText().toString());
        confirmPrompt("安装成功");
        // The package was unpacked into the files directory under the app's id.
        assertTrue(new File(ctx.getFilesDir(), "wwwT/app/1002/index.html").isFile());

        // Once the app is installed, the same call opens its page, carrying the app id and
        // index.html.
        SessionKeep.openAppActivityFromCollect(main, "1002");
        Intent page = started(main, WebViewKit.class);
        assertEquals("1002", page.getStringExtra("appid"));
        assertEquals("index.html", page.getStringExtra("pageGuide"));
    }

    @Test
    public void lifeCleanShowsEachStateThenUninstallsAndInstalls() throws Exception {
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        // View 104 is the life clean screen.
        SessionKeep.openView(main, 104);
        final SetUpLifeCleanActivity clean = Robolectric.buildActivity(SetUpLifeCleanActivity.class,
                started(main, SetUpLifeCleanActivity.class)).setup().get();
        final ListView lv = (ListView) clean.findViewById(R.id.lv);
        final ListAdapter rows = lv.getAdapter();
        // One row per app: 1001 installed and 1002 offered.
        assertEquals(2, rows.getCount());
        View installed = rows.getView(0, null, lv);
        View offered = rows.getView(1, null, lv);
        assertEquals("余额查询", ((TextView) installed.findViewById(R.id.tv1)).getText().toString());
        assertEquals("未安装", ((TextView) offered.findViewById(R.id.status)).getText().toString());
        // a row recycled from a not-installed one shows the installed state
        assertEquals("已安装", ((TextView) rows.getView(0, offered, lv).findViewById(R.id.status)).getText().toString());

        // Each read rebuilds the row from the adapter with no view to recycle, so it shows the
        // adapter's current state.
        rows.getView(0, null, lv).findViewById(R.id.un_install_iv).performClick();
        // The uninstall goes ahead only after the prompt naming the app is confirmed.
        confirmPrompt("确定要卸载余额查询吗？");
        // The uninstall runs in the background; the test waits until row 0 reads 未安装 and then
        // checks that the app's directory is gone.
        waitUntil(() -> "未安装".equals(((TextView) rows.getView(0, null, lv).findViewById(R.id.status)).getText().toString()));
        assertTrue(!new File(ctx.getFilesDir(), "wwwT/app/1001").exists());

        // Installing needs no prompt; the row turns 已安装 once the package of 1002 has been
        // unpacked.
        rows.getView(1, null, lv).findViewById(R.id.install_iv).performClick();
        waitUntil(() -> "已安装".equals(((TextView) rows.getView(1, null, lv).findViewById(R.id.status)).getText().toString()));
        assertTrue(new File(ctx.getFilesDir(), "wwwT/app/1002/index.html").isFile());
    }

    @Test
    public void bankCardsRenameAndDelete() {
        // Built with no intent; the screen starts with two cards.
        SetUpBankCardManageActivity cards = Robolectric.buildActivity(SetUpBankCardManageActivity.class).setup().get();
        ListView lv = (ListView) cards.findViewById(R.id.lv_set_up_bank_card_manage);
        assertEquals(2, lv.getAdapter().getCount());
        cards.findViewById(R.id.btn_set_up_bank_card_manage_modify).performClick();
        // The request is kept so that the modify screen's result can be returned to the list.
        Intent request = started(cards, SetUpBankCardManageModifyActivity.class);
        SetUpBankCardManageModifyActivity modify = Robolectric.buildActivity(SetUpBankCardManageModifyActivity.class, request).setup().get();
        assertEquals("李明0卡", ((TextView) modify.findViewById(R.id.tv_set_up_bank_card_manage_modify_bankCardName)).getText().toString());
        ((EditText) modify.findViewById(R.id.et_set_up_bank_card_manage_modify_bankCardName)).setText("工资卡");
        modify.findViewById(R.id.btn_set_up_bank_card_manage_modify_commit).performClick();
        shadowOf(cards).receiveResult(request, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
        // The list applies the returned name to the first card.
        assertEquals("工资卡", cards.bankCards[0][0]);

        cards.findViewById(R.id.btn_set_up_bank_card_manage_delete).performClick();
        // Deletion happens only through the alert's positive button; idling the main looper lets
        // the list refresh before the count is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ListView) cards.findViewById(R.id.lv_set_up_bank_card_manage)).getAdapter().getCount());
        // the back buttons close both screens
        cards.findViewById(R.id.title_left_button).performClick();
        assertTrue(cards.isFinishing());
        // A new modify screen is built from the same request to test its own back button.
        modify = Robolectric.buildActivity(SetUpBankCardManageModifyActivity.class, request).setup().get();
        modify.findViewById(R.id.title_left_button).performClick();
        assertTrue(modify.isFinishing());
    }
}
