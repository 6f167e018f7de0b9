package com.zalnolia.tools.http;

import android.content.DialogInterface;

class ProgressCancelListener implements DialogInterface.OnCancelListener {
        final ProgressTask owner;

        ProgressCancelListener(ProgressTask owner) {
            this.owner = owner;
        }

        /**
         * Mark the current job, if any, as cancelled.
         *
         * @param dialog the dialog that was cancelled
         */
        @Override
        public void onCancel(DialogInterface dialog) {
            if (owner.currentJob != null)
                owner.currentJob.setCancelled(true);
        }
    }
