/*
 * Wraps a single public Android Handler field, which this class never assigns.
 */
package com.lanberix.session;

import android.os.Handler;

public class SessionUtil {

    public Handler mHandler;

}
