/*
 * Dialog button handler that shuts the whole app down through AppExit, using the main activity.
 */
package com.zalnolia.app.bankhx;

import android.content.DialogInterface;

class ExitOnClickListener implements DialogInterface.OnClickListener {
    // 退出应用程序.
    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppExit.exitApp(AppConstants.mainActivity);
    }
}
