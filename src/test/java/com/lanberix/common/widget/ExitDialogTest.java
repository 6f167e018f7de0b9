/*
 * Checks the life module's shared prompt dialog: it shows its message, hides the cancel area when
 * no cancel listener is given, runs the OK listener, and is centred horizontally.
 */
package com.lanberix.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanberix.hxlife.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The prompt dialog of the life module, built from its pinned layout, ids, style and strings. */
@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest {

    @Test
    public void promptShowsMessageAndCallsOkOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The dialog is kept in a static field; clearing it makes getInstance build one for this
        // test's activity.
        ExitDialog.instance = null;
        ExitDialog dialog = ExitDialog.getInstance(activity);
        // A one-element array lets the anonymous listener record the click.
        final boolean[] ok = new boolean[1];
        dialog.setMessage("确认退出？");
        // No cancel listener is given, which is why the cancel area must be gone.
        dialog.setButtonListeners(null, new View.OnClickListener() {
            public void onClick(View v) {
                ok[0] = true;
            }
        });
        dialog.show();

        // the ids the first commit's R classes give
        assertEquals(2131296289, R.id.message);
        assertEquals(2131230730, R.style.Theme_Dialog_Alert);
        assertEquals("确认退出？", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.linearlayout_iv_cancel).getVisibility());
        Button okButton = (Button) dialog.findViewById(R.id.iv_ok);
        assertEquals(activity.getString(R.string.lanberix_string_ok), okButton.getText().toString());
        // performClick returns true only when a click listener ran.
        assertTrue(okButton.performClick());
        assertTrue(ok[0]);

        // placed as the window manager places it: centred on a 480-wide screen
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        Rect screen = new Rect(0, 0, 480, 800), frame = new Rect();
        // A 280-wide window centred on a 480-wide screen gives left = (480 − 280) / 2 + margin
        // offset = 100, so the margin must add nothing.
        Gravity.apply(lp.gravity, 280, 200, screen, (int) (lp.horizontalMargin * 480), 0, frame);
        assertEquals(100, frame.left);
    }
}
