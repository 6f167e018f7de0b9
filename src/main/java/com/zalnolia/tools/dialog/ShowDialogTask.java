/*
 * Runnable that holds a prepared AlertDialog builder and calls show() only when run, so displaying
 * the dialog can be queued and deferred.
 */
package com.zalnolia.tools.dialog;

import android.app.AlertDialog;

class ShowDialogTask implements Runnable {
    final OfflineResourceManager owner;
        private final AlertDialog.Builder builder;

        ShowDialogTask(OfflineResourceManager owner, AlertDialog.Builder builder) {
            this.owner = owner;
            this.builder = builder;
        }

        @Override
        public void run() {
            builder.show();
        }
    }
