/*
 * Click handler that does nothing; pressing the button still closes the alert, as AlertDialog
 * buttons do by default.
 */
package com.zalnolia.lua;

import android.content.DialogInterface;

class NoOpPositiveListener implements DialogInterface.OnClickListener {
    final AlertDialogRunnable owner;

    NoOpPositiveListener(AlertDialogRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
