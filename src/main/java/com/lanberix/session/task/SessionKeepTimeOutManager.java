/*
 * Owns at most one Timer, which runs SessionKeepTimeOutTask every 15 seconds. Starting while a
 * timer exists does nothing. Stopping cancels the timer and clears the field, so the next start
 * builds a fresh one.
 */
package com.lanberix.session.task;

import android.os.Handler;

import com.lanberix.webkit.util.Logger;

import java.util.Timer;

public class SessionKeepTimeOutManager {

	private static final int TIME_SPACE = 15 * 1000;
	private static final int TIME_DELAY_SHORT = 200;
	private static final int TIME_DELAY_LONG = 5000;

	private static Timer sessionKeepTimer = null;

	public static void startKeepSessionManager(final Handler handler,
			boolean isHome2Pause) {
		Logger.log("startKeepSessionManager>>isHome2Pause>>" + isHome2Pause);

		if (sessionKeepTimer == null) {
			sessionKeepTimer = new Timer();
			// When the flag is true the first check runs after 200 ms, otherwise after 5 s.
			if (isHome2Pause) {
				sessionKeepTimer.schedule(new SessionKeepTimeOutTask(handler),
						TIME_DELAY_SHORT, TIME_SPACE);
			} else {
				sessionKeepTimer.schedule(new SessionKeepTimeOutTask(handler),
						TIME_DELAY_LONG, TIME_SPACE);
			}
		}

	}

	public static void stopKeepSessionManager() {
		Logger.log("stopKeepSessionManager");
		if (sessionKeepTimer != null) {
			sessionKeepTimer.cancel();
			sessionKeepTimer = null;
		}

	}
}
