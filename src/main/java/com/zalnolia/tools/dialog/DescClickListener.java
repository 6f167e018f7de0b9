/*
 * Handles a dialog button press by parsing the stored JSON into the manager's download list. If
 * the manager then reports everything up to date, it saves serverJson under "client.desc" in the
 * offline database; otherwise it starts the downloads.
 */
package com.zalnolia.tools.dialog;

import android.content.DialogInterface;

import org.json.JSONObject;

class DescClickListener implements DialogInterface.OnClickListener {
    final OfflineResourceManager owner;
        private final JSONObject data;

        DescClickListener(OfflineResourceManager owner, JSONObject data) {
            this.owner = owner;
            this.data = data;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            owner.parseDownloadList(data);
            if (owner.allUpdated()) {
                owner.putToDatabase(OfflineResourceManager.offlineDb, "client.desc", owner.serverJson);
            } else {
                owner.processDownloads();
            }
        }
    }
