/*
 * A centered, focusable text view that turns a short tap into its TextWidget's onclick script.
 * Touch positions are kept on the TextWidget. Down stores the start point, and up compares against
 * it after a debounce shared through HtmlElement.lastTickTime.
 */
package com.zalnolia.tools.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.zalnolia.tools.util.CommonUtil2;

public class TextWidgetView extends TextView implements ComponentHolder {

	final TextWidget tb;

	public TextWidgetView(TextWidget tb, Context context, String docType) {
		super(context);

		this.tb = tb;
		setGravity(Gravity.CENTER);
		setFocusable(true);
		setFocusableInTouchMode(true);

	}

	@Override
	public HtmlElement getComponent() {
		return tb;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled view consumes every event and does nothing.
		if (!isEnabled()) {
			return true;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			tb.requestFocusIf(true);
			tb.offsetY = event.getX();
			tb.offsetX = event.getY();
			invalidate();
			// Returning true on down makes the platform deliver the following move and up events.
			return true;
		}
		case MotionEvent.ACTION_UP: {
			long curTime = System.currentTimeMillis();
			CommonUtil2.debugLogLong("bbbbbbbbbbbbbbbbbb     点击的当前时间为："
					+ curTime);
			long timeDifference = curTime - HtmlElement.lastTickTime;

			CommonUtil2.debugLogLong("bbbbbbbbbbbbbbbbbb     timedifference时间："
					+ timeDifference);
			// lastTickTime is updated in every branch. A clock that went backwards just resets it,
			// and a tap within jatLag milliseconds of the last one is dropped.
			if (timeDifference < 0) {
				HtmlElement.lastTickTime = curTime;
			} else {
				// ignore a tap that follows the previous one too quickly
				if (timeDifference < HtmlElement.jatLag) {
					HtmlElement.lastTickTime = curTime;
					return false;
				}
				HtmlElement.lastTickTime = curTime;
			}
			tb.contentWidth = (int) event.getX();

			tb.contentHeight = (int) event.getY();
			// With defaultPadding 10, a down at x 100 and an up at x 115 cancels the tap.
			if ((Math.abs(tb.contentWidth - tb.offsetY) > tb.defaultPadding)
					|| (Math.abs(tb.contentHeight - tb.offsetX) > tb.defaultPadding)) {
				return false;
			} else {
				InputMethodManager imm = (InputMethodManager) tb.getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null
						&& tb.getActivity().getCurrentFocus() != null) {
					imm.hideSoftInputFromWindow(tb.getActivity()
							.getCurrentFocus().getApplicationWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
			String type = tb.getPropertyByName("type");
			// Submit-type elements report the touch as handled without running onclick.
			if (type != null && type.equalsIgnoreCase("submit")) {
				return true;
			}
			boolean result = tb.runScript((String) getComponent().properties
					.get("onclick"));
			invalidate();
			return result;

		}
		case MotionEvent.ACTION_MOVE: {
			tb.scrollByDelta(tb.offsetX, event.getY());
			return false;

		}
		default:
			return super.onTouchEvent(event);
		}
	}
}
