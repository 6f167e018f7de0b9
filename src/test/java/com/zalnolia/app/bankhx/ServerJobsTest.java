package com.zalnolia.app.bankhx;

import static com.zalnolia.app.bankhx.Pages.dialogMessage;
import static com.zalnolia.app.bankhx.Pages.global;
import static com.zalnolia.app.bankhx.Pages.launch;
import static com.zalnolia.app.bankhx.Pages.named;
import static com.zalnolia.app.bankhx.Pages.run;
import static com.zalnolia.app.bankhx.Pages.server;
import static com.zalnolia.app.bankhx.Pages.start;
import static com.zalnolia.app.bankhx.Pages.startServer;
import static com.zalnolia.app.bankhx.Pages.texts;
import static com.zalnolia.app.bankhx.Pages.waitFor;
import static com.zalnolia.app.bankhx.Pages.waitForText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zalnolia.tools.dialog.OfflineResourceManager;
import com.zalnolia.tools.widget.HtmlElement;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The engine's jobs against its stand-in server, each from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    @After
    public void stop() throws Exception {
        Pages.stop();
    }

    @Test
    public void tlsShowsTheServersFirstPageThenResumesAndRedoesTheFullHandshakeOn01() throws Exception {
        // Once start returns, the full handshake is done, so the /user/ posts so far are exactly
        // hello then exchange.
        start();
        assertEquals("[POST /user/hello, POST /user/exchange]", handshakes());

        // a later start resumes from the saved server random and certificate
        launch(null);
        // handshakes() accumulates across launches of the same server, so only the tail is
        // checked; a resumed start adds a single POST /user/handshake.
        waitFor(() -> handshakes().endsWith("POST /user/handshake]"));
        waitForText("今日公告：服务正常");

        // a server that no longer knows the saved random answers 0x01: the full handshake again
        server.forgetResumes();
        launch(null);
        // The resume attempt still goes out first, then the refused resume is followed by hello
        // and exchange.
        waitFor(() -> handshakes().endsWith("POST /user/handshake, POST /user/hello, POST /user/exchange]"));
        waitForText("今日公告：服务正常");
    }

    @Test
    public void aFocusedSubmitPostsTheFormsFieldsAndShowsTheReplyPage() throws Exception {
        EMPView view = start();
        ((TextView) named("pin").view).setText("246810");
        // a tap on the submit button: the finger down focuses it, the finger up sends its form
        int[] at = new int[2];
        named("go").view.getLocationInWindow(at);
        // Zeroing lastTickTime keeps this tap from counting as a repeat of an earlier one; the +2
        // offsets put both touch points inside the button's top-left corner.
        HtmlElement.lastTickTime = 0;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 2, at[1] + 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + 2, at[1] + 2, 0));

        // the amount lies in a div inside the form; the pin went sealed with the get_keys key
        waitForText("转账已受理");
        // texts() is passed as the failure message so a miss shows the whole screen.
        assertTrue(texts(), texts().contains("收款人：张三, 金额：100.00"));
        // server.fields holds the fields of the last post as the server read them, so the sealed
        // pin compares as the typed value.
        assertEquals("246810", server.fields.get("pin"));
    }

    @Test
    public void pageScriptPostsSealedPlainAndWithADynamicKey() throws Exception {
        startServer("script.xml");
        launch("密码已核对：135790");
        // script.xml posts on load, so these echoes are already on screen once the first text
        // appears.
        assertTrue(texts(), texts().contains("回声：同步, 回声：异步, 明文：明文"));

        // five at once on the one shared requester: every callback answers
        run("answers = ''; for i = 1, 5 do http:postAsyn({}, '/bank/echo', 'note=' .. i,"
                + " function(reply) answers = answers .. '|' .. reply.responseBody end, nil) end");
        // answers starts empty and each reply appends '|' and its body, so after five replies
        // split yields one leading empty piece plus five answers: length 6.
        waitFor(() -> ((String) global("answers")).split("\\|").length == 6);
        for (int i = 1; i <= 5; i++) {
            assertTrue((String) global("answers"), ((String) global("answers")).contains("回声：" + i));
        }
    }

    @Test
    public void scriptImageAndOfflineResourcesAreDownloaded() throws Exception {
        startServer("home.xml");
        EMPView view = launch("今日公告：服务正常");
        HtmlElement logo = named("logo");
        waitFor(() -> logo.view.getBackground() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) logo.view.getBackground()).getBitmap();
        assertEquals(0xFF1E4B9C, bitmap.getPixel(1, 1));

        // the offline resources the server lists are fetched and stored after their revision check
        byte[] banner = Files.readAllBytes(new File("stubs/server/data/engine/ota/res/banner.png").toPath());
        // offlineDb entries appear from a background download, so the test waits instead of
        // reading at once.
        waitFor(() -> OfflineResourceManager.offlineDb.get("banner.png") != null);
        assertArrayEquals(banner, (byte[]) OfflineResourceManager.offlineDb.get("banner.png"));
        // what is stored is described to the next check, which downloads nothing again
        waitFor(() -> OfflineResourceManager.offlineDb.get("client.desc") != null);
        new OfflineResourceManager(view).checkUpdate();
        // The launch's own check plus this explicit one make two update posts; the 300 ms sleep
        // gives a stray second download time to arrive before the banner GETs are counted.
        waitFor(() -> Collections.frequency(server.requests, "POST /ota/resource_update") == 2);
        Thread.sleep(300);
        assertEquals(1, Collections.frequency(server.requests, "GET /ota/res/banner.png"));
    }

    @Test
    public void errorReplyTimedOutSessionAndCdataScript() throws Exception {
        start();
        run("http:postAsyn({}, '/bank/limit', 'amount=50000', nil, nil)");
        // dialogMessage reads the latest dialog, so the wait ends only when the error reply's
        // message is the one shown.
        waitFor(() -> dialogMessage().equals("转账金额超出单日限额"));

        run("http:postAsyn({}, '/bank/expired', 'x=1', nil, nil)");
        waitForText("会话已失效，请重新登录");

        // After endSessions the echo is answered with the timeout page, not an echo, which the
        // last assertion checks.
        server.endSessions();
        run("http:postAsyn({}, '/bank/echo', 'note=1', nil, nil)");
        waitForText("会话已超时，请重新登录。");
        assertFalse(texts().contains("回声"));
    }

    /**
     * Builds a bracketed list such as "[POST /user/hello, POST /user/exchange]" in request order,
     * holding the lock on server.requests while iterating it.
     */
    private String handshakes() {
        StringBuilder out = new StringBuilder();
        synchronized (server.requests) {
            for (String r : server.requests) {
                if (r.startsWith("POST /user/")) {
                    out.append(out.length() == 0 ? "" : ", ").append(r);
                }
            }
        }
        return "[" + out + "]";
    }
}
