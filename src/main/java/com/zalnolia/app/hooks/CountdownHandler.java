/*
 * Drives a button's countdown: each positive message shows the remaining seconds, decrements them
 * and posts itself again one second later. At -1 it either re-enables the button or, after the
 * third click, leaves it disabled.
 */
package com.zalnolia.app.hooks;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import com.zalnolia.tools.util.CommonUtil2;

class CountdownHandler extends Handler {
	final CountdownButton button;

	CountdownHandler(CountdownButton button) {
		this.button = button;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what > 0) {
			// The message carries the seconds before the decrement. When 0 is shown, the re-posted
			// what is 0, which no branch handles, so the loop stops.
			this.sendEmptyMessageDelayed(button.item.secondsLeft, 1000);
			button.setText(""+button.item.secondsLeft+"秒");
			CommonUtil2.debugLogLong("second:"+button.item.secondsLeft);
			button.item.secondsLeft--;
			if(button.item.secondsLeft==-1){
				if(button.item.clickCount==3){
					this.sendEmptyMessage(-1);
				}else{
					button.item.secondsLeft=60;
					this.sendEmptyMessage(-2);
				}
			}
		} else if (msg.what == -2) {
			button.setEnabled(true);
			button.setTextColor(button.item.attachToParent());
			button.setText("获取");
		} else if (msg.what == -1) {
			button.setEnabled(false);
			button.setTextColor(Color.GRAY);
			button.setText("获取");
		}
	}
}
