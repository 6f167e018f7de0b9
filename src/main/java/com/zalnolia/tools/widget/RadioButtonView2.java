/*
 * RadioButton that draws one segment of a RadioGroupElement switch. Its background and mark depend
 * on the checked state and on whether it is the first segment. A release checks this segment
 * through the group and runs its "onclick" script.
 */
package com.zalnolia.tools.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.RadioButton;

public class RadioButtonView2 extends RadioButton implements
		ComponentHolder {
	final RadioGroupElement group;

	public RadioButtonView2(RadioGroupElement context, Context context2) {
		super(context2);
		group = context;
	}

	public HtmlElement getComponent() {
		return group;
	}

	protected void onDraw(Canvas canvas) {
		Paint paint = getPaint();
		// super.onDraw is not called, so only the background and the mark below are shown.
		if (isChecked()) {
			// A checked first segment gets switchOnBg and a white vertical bar over the middle
			// half of its height. A checked later segment gets switchOffBg and a black ring whose
			// radius is a quarter of the height.
			if (group.index == 0) {// first item
				setBackgroundResource(group.switchOnBg);
			} else {
				setBackgroundResource(group.switchOffBg);
			}
			paint.setStrokeWidth(5);
			if (group.index == 0) {
				paint.setColor(group.whiteColor);
				canvas.drawLine(getWidth() / 2, getHeight() / 4,
						getWidth() / 2, getHeight() * 3 / 4, paint);
			} else {
				paint.setColor(group.blackColor);
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawCircle(getWidth() / 2, getHeight() / 2,
						getHeight() / 4, paint);
			}
		} else {
			// Unchecked segments use leftBg for the first and rightBg for all the others.
			if (group.index == 0) {
				setBackgroundResource(group.leftBg);
			} else {
				setBackgroundResource(group.rightBg);
			}
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_UP:
			group.setChecked(true);
			String callEvent = (String) getComponent().properties
					.get("onclick");
			// The release returns whatever runScript returns, not a fixed true.
			return group.runScript(callEvent);
		default:
			return super.onTouchEvent(event);
		}
		return true;
	}
}
