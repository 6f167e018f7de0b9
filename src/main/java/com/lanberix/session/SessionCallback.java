/*
 * Callback that SessionKeep invokes with a Context once a user login has completed.
 */
package com.lanberix.session;

import android.content.Context;

public interface SessionCallback {
    
    public void loginSuccess(Context activity);
}
