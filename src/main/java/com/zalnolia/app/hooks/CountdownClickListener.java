/*
 * Handles a click on a countdown button by running the item's onclick script. For timer buttons it
 * also disables the button and starts a countdown on the button's handler.
 */
package com.zalnolia.app.hooks;

import android.graphics.Color;
import android.view.View;

import com.zalnolia.tools.util.CommonUtil2;

class CountdownClickListener implements View.OnClickListener {
	final CountdownButton button;

	CountdownClickListener(CountdownButton button) {
		this.button = button;
	}
	
	@Override
	public void onClick(View v) {
		CommonUtil2.debugLogLong("zzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzz  "+" 执行了onclick");
		// startTimer fails while the shared timer from an earlier click is still pending, so rapid
		// repeat clicks are ignored.
		if(CountdownItem.startTimer()){
			CommonUtil2.debugLogLong("zzzzzzzzzzzz  "+" 执行了"+"  starttimer()");
			String type = button.item.getPropertyByName("type");
			if (type!=null&&type.equalsIgnoreCase("submit")) {
				return;
			}
			String canClick = button.item.getPropertyByName("timer");
			if (canClick == null || "".equals(canClick)
					|| !"true".equals(canClick)) {
				button.item.runScript((String) button.getComponent().properties
						.get("onclick"));
				CommonUtil2.debugLogLong("执行了                 else中     的     onclick方法");
			}else if (button.item.isEnabled()) {
				button.item.clickCount++;
				// Clicks one to three each start a 60-second countdown; the click that brings the
				// count to 4 disables the button without running the script.
				if(button.item.clickCount>=4){
					button.setEnabled(false);
					button.setTextColor(Color.GRAY);
					return;
				}
				button.item.runScript((String) button.getComponent().properties
						.get("onclick"));
				button.setEnabled(false);
				button.setTextColor(Color.GRAY);
				// Any positive what starts the countdown, because the handler takes the seconds
				// from the item rather than from the message.
				button.handler.sendEmptyMessage(30);
			}
		}
	}

}
