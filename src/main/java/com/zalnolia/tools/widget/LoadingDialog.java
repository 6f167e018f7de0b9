/*
 * Builds a dialog with a SpinnerView above an image and publishes the progress text through static
 * fields. SpinnerView reads message on every draw, so whatever text the newest dialog set is what
 * gets drawn. onStop clears current and spinner only when current refers to this dialog.
 */
package com.zalnolia.tools.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalnolia.tools.util.CommonUtil2;

public class LoadingDialog extends Dialog {
    public static SpinnerView spinner;
    static String message;
    static LoadingDialog current;

    public LoadingDialog(Activity context, String message, int theme) {
        super(context, theme);
        spinner = new SpinnerView(context);
        ImageView LArrow = new ImageView(context);
        Bitmap BLArrow = CommonUtil2.loadBitmap(context, "temp");
        BitmapDrawable DLArrow = new BitmapDrawable(BLArrow);
        LArrow.setBackgroundDrawable(DLArrow);

        // The field is static, so each new dialog replaces the text that every spinner draws.
        LoadingDialog.message = message;
        LinearLayout lvertical = new LinearLayout(context);
        lvertical.setOrientation(LinearLayout.VERTICAL);
        lvertical.addView(spinner);
        lvertical.addView(LArrow);
        setContentView(lvertical);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // dismissed: the statics let go of this dialog, its spinner and their activity
        if (current == this) {
            current = null;
            spinner = null;
        }
    }
}
