/*
 * Click handler that does nothing; pressing the button still closes the alert, as AlertDialog
 * buttons do by default.
 */
package com.zalnolia.lua;

import android.content.DialogInterface;

class NoOpNegativeListener implements DialogInterface.OnClickListener {
    final AlertDialogRunnable owner;

    NoOpNegativeListener(AlertDialogRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
