package com.zalnolia.app.bankhx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnolia.tools.util.CommonUtil2;
import com.zalnolia.tools.widget.BodyLayout;
import com.zalnolia.tools.widget.ComponentNode;
import com.zalnolia.tools.widget.HtmlElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The start: EMPView builds its first page from assets/main.xml with the Lua runtime running. */
@RunWith(RobolectricTestRunner.class)
public class EMPViewStartTest {

    @Test
    public void launcherShowsMainPageAndItsScriptStartsTheHandshake() {
        EMPView view = Robolectric.buildActivity(EMPView.class).setup().get();
        // the root check asks only where su runs; the user goes on
        Dialog rootCheck = ShadowDialog.getLatestDialog();
        if (rootCheck != null) {
            ((AlertDialog) rootCheck).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();

        // the config is installed: the page is scaled from its 320 px benchmark
        assertEquals("320", CommonUtil2.getConfig(view, "BenchmarkresolutionW"));
        // main.xml's labels in the content view; its script set the status text
        ViewGroup content = (ViewGroup) view.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof BodyLayout);
        assertEquals(ComponentNode.focused.getView(), content.getChildAt(0));
        assertEquals("手机银行", text(0));
        assertEquals("正在建立安全连接…", text(1));
        // utility:tls put the handshake job in the queue: its progress dialog shows
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("正在获取数据", ((TextView) progress.findViewById(android.R.id.message)).getText().toString());
        // the user backs out of it (no server here), which cancels the job
        progress.cancel();
    }

    private static String text(int label) {
        HtmlElement body = ComponentNode.focused;
        return ((TextView) body.getChildAt2(label).view).getText().toString();
    }
}
