/*
 * TextView for a DateElevator that draws the owner's background bitmap and date text, and turns a
 * centre key release or a touch release into a one-day step through owner.shiftDay. Focus and step
 * state are kept on the owner, and both drawing and input update them.
 */
package com.zalnolia.tools.widget;

import android.app.Activity;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

public class ElevatorTextView extends TextView implements ComponentHolder {
	final DateElevator owner;

	public ElevatorTextView(DateElevator owner,Activity context,String text) {
		super(context);
		this.owner = owner;
		super.setFocusable(true);
		setFocusableInTouchMode(true);
		this.setText(text);
	}

	@Override
	public HtmlElement getComponent() {
		return owner;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Losing focus drops a focused or pressed state to NORMAL. Gaining focus lifts NORMAL to
		// FOCUS, while PRESSED stays set until the key or touch is released.
		if (!this.isFocused()) {
			owner.focusState = DateElevator.FOCUS_NORMAL;
		}
		if (isFocused() && owner.focusState == DateElevator.FOCUS_NORMAL) {
			owner.focusState = DateElevator.FOCUS_FOCUS;
		}
		int height = owner.textY;
		switch (owner.state) {
		case DateElevator.STATE_CLEAR: {
			switch (owner.focusState) {
			case DateElevator.FOCUS_NORMAL:
				canvas.drawBitmap(owner.normalBitmap, 5, 0, owner.paint);
				break;
			case DateElevator.FOCUS_FOCUS:
				canvas.drawBitmap(owner.focusBitmap, 5, 0, owner.paint);
				break;
			default:
				break;
			}
			// Text is drawn at x 10 with its baseline near the vertical middle: for textY 40 and
			// text size 20, the baseline is (40 + 20 - 4) / 2 = 28.
			canvas.drawText((String) getText(), 10, (height
					+ owner.paint.getTextSize() - 4) / 2, owner.paint);
			break;
		}
		default:
			break;
		}
		owner.drawBorder(canvas);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (!isFocused()) {
			return super.onKeyDown(keyCode, event);
		}

		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
			owner.focusState = DateElevator.FOCUS_PRESSED;
			invalidate();
			break;
		default:
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (!isFocused()) {
			return super.onKeyUp(keyCode, event);
		}

		boolean result = true;
		switch (keyCode) {
		// The release steps the date only if owner.state is NORMAL or TOUCH; the touch handler
		// sets it back to CLEAR after each step.
		case KeyEvent.KEYCODE_DPAD_CENTER:
			owner.focusState = DateElevator.FOCUS_FOCUS;
			switch (owner.state) {
			case DateElevator.STATE_NORMAL:
				owner.shiftDay(-1);
				break;
			case DateElevator.STATE_TOUCH:
				owner.shiftDay(1);
				break;
			}

			invalidate();
			break;
		default:
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			requestFocus();
			owner.focusState = DateElevator.FOCUS_PRESSED;
			invalidate();
			break;
		// Touch release steps the date by the half touched, the left one back a day and the right one
		// forward, then returns false.
		case MotionEvent.ACTION_UP: {
			owner.focusState = DateElevator.FOCUS_FOCUS;
			invalidate();
			// The halves split at getWidth() / 2 using integer division: in a 101 px view the
			// split is at 50, so x 49.9 steps back and x 50 steps forward.
			owner.state = event.getX() < getWidth() / 2 ? DateElevator.STATE_NORMAL : DateElevator.STATE_TOUCH;
			switch (owner.state) {
			case DateElevator.STATE_NORMAL:
				owner.shiftDay(-1);
				break;
			case DateElevator.STATE_TOUCH:
				owner.shiftDay(1);
				break;
			}
			owner.state = DateElevator.STATE_CLEAR;
			result = false;
			break;
		}
		default:
			result = super.onTouchEvent(event);
		}
		return result;
	}
}
