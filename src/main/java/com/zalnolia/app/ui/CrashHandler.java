package com.zalnolia.app.ui;

import android.app.Activity;
import android.util.Log;

/**
 * 未捕获异常处理: logs the exception with the activity it happened in, then hands it on to the
 * handler that was installed before (the platform's, which ends the process).
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private final Activity activity;
	private final Thread.UncaughtExceptionHandler previous;

	public CrashHandler(Activity activity) {
		this.activity = activity;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// installing twice must not chain the handler to itself
		this.previous = current instanceof CrashHandler ? ((CrashHandler) current).previous : current;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("CrashHandler", "uncaught in " + thread.getName() + " of "
				+ activity.getClass().getSimpleName(), ex);
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
