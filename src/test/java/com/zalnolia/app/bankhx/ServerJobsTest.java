package com.zalnolia.app.bankhx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zalnolia.tools.dialog.OfflineResourceManager;
import com.zalnolia.tools.widget.HtmlElement;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The engine's jobs against its stand-in server, each from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    private ServerRun run;

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void tlsShowsTheServersFirstPageThenResumesAndRedoesTheFullHandshakeOn01() throws Exception {
        run = new ServerRun("home.xml");
        run.launch("欢迎使用手机银行");
        assertEquals("[POST /user/hello, POST /user/exchange]", handshakes());

        // a later start resumes from the saved server random and certificate
        run.launch(null);
        ServerRun.waitFor(() -> handshakes().endsWith("POST /user/handshake]"));
        ServerRun.waitForText("今日公告：服务正常");

        // a server that no longer knows the saved random answers 0x01: the full handshake again
        run.server.forgetResumes();
        run.launch(null);
        ServerRun.waitFor(() -> handshakes().endsWith("POST /user/handshake, POST /user/hello, POST /user/exchange]"));
        ServerRun.waitForText("今日公告：服务正常");
    }

    @Test
    public void aFocusedSubmitPostsTheFormsFieldsAndShowsTheReplyPage() throws Exception {
        run = new ServerRun("home.xml");
        EMPView view = run.launch("欢迎使用手机银行");
        ((TextView) ServerRun.element("pin").view).setText("246810");
        ServerRun.element("go").view.requestFocus();
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));

        // the amount lies in a div inside the form; the pin went sealed with the get_keys key
        ServerRun.waitForText("转账已受理");
        assertTrue(ServerRun.texts(), ServerRun.texts().contains("收款人：张三, 金额：100.00"));
        assertEquals("246810", run.server.fields.get("pin"));
    }

    @Test
    public void loginPageKeepAliveAndLogout() throws Exception {
        run = new ServerRun("home.xml");
        EMPView view = run.launch("欢迎使用手机银行");
        EMPView.sessionStore.userLogin(view);
        ServerRun.waitFor(() -> shadowOf(view).peekNextStartedActivity() != null);
        Intent login = shadowOf(view).getNextStartedActivity();
        Robolectric.buildActivity(LoginActivity.class, login).setup();
        ServerRun.waitForText("用户登录");

        EMPView.sessionStore.keepOnline();
        ServerRun.waitFor(() -> run.server.keepAlives == 1);

        EMPView.sessionStore.userInfoMap.put("loginStatus", "yes");
        EMPView.sessionStore.logout();
        assertEquals("no", EMPView.sessionStore.userInfoMap.get("loginStatus"));
        assertTrue(run.server.requests.contains("GET /ebank_s/logout"));
    }

    @Test
    public void pageScriptPostsSealedPlainAndWithADynamicKey() throws Exception {
        run = new ServerRun("script.xml");
        run.launch("密码已核对：135790");
        assertTrue(ServerRun.texts(), ServerRun.texts().contains("回声：同步, 回声：异步, 明文：明文"));
    }

    @Test
    public void scriptImageAndOfflineResourcesAreDownloaded() throws Exception {
        run = new ServerRun("home.xml");
        run.launch("今日公告：服务正常");
        HtmlElement logo = ServerRun.element("logo");
        ServerRun.waitFor(() -> logo.view.getBackground() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) logo.view.getBackground()).getBitmap();
        assertEquals(0xFF1E4B9C, bitmap.getPixel(1, 1));

        // the offline resources the server lists are fetched and stored after their revision check
        byte[] banner = Files.readAllBytes(new File("stubs/server/data/engine/ota/res/banner.png").toPath());
        ServerRun.waitFor(() -> OfflineResourceManager.offlineDb.get("banner.png") != null);
        assertArrayEquals(banner, (byte[]) OfflineResourceManager.offlineDb.get("banner.png"));
    }

    @Test
    public void errorReplyTimedOutSessionAndCdataScript() throws Exception {
        run = new ServerRun("home.xml");
        run.launch("欢迎使用手机银行");
        ServerRun.lua("http:postAsyn({}, '/bank/limit', 'amount=50000', nil, nil)");
        ServerRun.waitFor(() -> ServerRun.dialogMessage().equals("转账金额超出单日限额"));

        ServerRun.lua("http:postAsyn({}, '/bank/expired', 'x=1', nil, nil)");
        ServerRun.waitForText("会话已失效，请重新登录");

        EMPView.sessionStore.logout();
        ServerRun.lua("http:postAsyn({}, '/bank/echo', 'note=1', nil, nil)");
        ServerRun.waitForText("会话已超时，请重新登录。");
        assertFalse(ServerRun.texts().contains("回声"));
    }

    private String handshakes() {
        StringBuilder out = new StringBuilder();
        synchronized (run.server.requests) {
            for (String r : run.server.requests) {
                if (r.startsWith("POST /user/")) {
                    out.append(out.length() == 0 ? "" : ", ").append(r);
                }
            }
        }
        return "[" + out + "]";
    }
}
