/*
 * Stand-in for the push client (com.zalnolia.app.androidpn.client.r), whose code is not in the
 * project: a plain stand-in. There is no push server; a(int) keeps the notification icon and a()
 * starts nothing. Reached only with config usePush=true.
 */
package com.zalnolia.app.androidpn.client;

import android.content.Context;

public class r {
    final Context context;
    int notificationIcon;

    public r(Context context) {
        this.context = context;
    }

    /** Sets the icon of push notifications. */
    public void a(int iconId) {
        notificationIcon = iconId;
    }

    /** Starts the push service. */
    public void a() {
    }
}
