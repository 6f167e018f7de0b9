/*
 * Closes the dialog and posts message 1 to the view's handler2, leaving the "info" preferences
 * untouched, unlike FirstRunClickListener.
 */
package com.zalnolia.app.bankhx;

import android.content.DialogInterface;

class SkipClickListener implements DialogInterface.OnClickListener {
    final EMPView view;

    SkipClickListener(com.zalnolia.app.bankhx.EMPView view) {
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        view.handler2.sendEmptyMessage(1);
    }
}
