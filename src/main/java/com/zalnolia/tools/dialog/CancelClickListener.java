/*
 * Click handler for a dialog button that holds its manager but does nothing itself when the button
 * is pressed.
 */
package com.zalnolia.tools.dialog;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final OfflineResourceManager owner;

        CancelClickListener(OfflineResourceManager owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }
