/*
 * Clears the shared click timer so CountdownItem.startTimer can succeed again.
 */
package com.zalnolia.app.hooks;

import java.util.TimerTask;

class CountdownTimerTask extends TimerTask{

	@Override
	public void run() {
		CountdownItem.applyTextStyle();
	}
}
