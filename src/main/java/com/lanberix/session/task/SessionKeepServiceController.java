/*
 * Throttles session checks: a call starts SessionKeepService only when more than 30 seconds have
 * passed since the last recorded check.
 */
package com.lanberix.session.task;

import android.content.Context;
import android.content.Intent;

import com.lanberix.webkit.util.Logger;

import java.util.Calendar;

public class SessionKeepServiceController {

	public static long lastTouchTime = 0L;

	public static boolean checkSessionOnline(Context context) {
		Logger.log("SessionKeepServiceController.checkSessionOnline.start");
		boolean isTimeOut = false;

		Calendar now = Calendar.getInstance();
		long currentTimeMillis = now.getTimeInMillis();

		// The first call only records the time. A call 31 s after the record returns true and
		// moves the record, and calls within 30 s change nothing.
		if (lastTouchTime == 0) {
			lastTouchTime = currentTimeMillis;
		} else if ((currentTimeMillis - lastTouchTime) > (30 * 1000)) {
			isTimeOut = true;
			lastTouchTime = currentTimeMillis;
			Intent intent = new Intent(context, SessionKeepService.class);
			context.startService(intent);
		}

		return isTimeOut;
	}
}
