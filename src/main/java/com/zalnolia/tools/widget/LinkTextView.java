/*
 * TextView for a LinkComponent that draws either a marquee or the owner's pre-wrapped lines using
 * its own paint. A centre key release or a tap opens the link or runs an onclick script. Vertical
 * drags scroll through scrollByDelta, taps closer together than jatLag are ignored, and draw and
 * touch state are shared with the owner.
 */
package com.zalnolia.tools.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zalnolia.tools.util.CommonUtil2;

public class LinkTextView extends TextView implements ComponentHolder {
	final LinkComponent owner;

	public LinkTextView(LinkComponent owner, Context context, String text) {
		super(context);
		this.owner = owner;
		// Copies the text into the owner's text property as well.
		owner.properties.put("text", text);
		this.setText(text);
		setFocusableInTouchMode(true);
		owner.index = 0;
	}

	@Override
	public HtmlElement getComponent() {
		return owner;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		boolean isMarquee = owner.getPropertyByName("loop").toString()
				.equalsIgnoreCase("true");
		if (isMarquee) {
			String str = (String) getText();
			owner.drawMarquee(this, canvas, getWidth(), getPaint(), str, 0,
					(int) (getHeight() + getPaint().getTextSize()) >> 1);
		} else {
			Paint mPaint = getPaint();
			owner.paint = mPaint;
			owner.paint.setAntiAlias(true);
			// The line step is three quarters of the text size, e.g. size 20 gives 15 px. A single
			// line is centred instead: a 15 px step in a 45 px view gives baseline (15 + 45) >> 1
			// = 30.
			int height = (int) (3f * owner.paint.getTextSize()) >> 2;
			int line = 0;
			if (owner.textLines != null) {
				final int lineCount = owner.textLines.length;
				if (lineCount == 1) {
					owner.padding = 0;
					height = (height + getHeight()) >> 1;
				}
				if (owner.style != null) {
					final String width = owner.style.getAttribute("width");
			
				}

				// The first baseline sits one step plus the scaled padding below the top. Each
				// later line adds the step plus the scaled lineSpacing.
				float y = CommonUtil2.scaleHeightToPx(owner.padding)
						+ height;
				for (line = 0; line < lineCount; line++) {
					if (line > 0) {
						y += height
								+ CommonUtil2.scaleHeightToPx(owner.lineSpacing);
					}
					canvas.drawText(owner.textLines[line], 0, y, owner.paint);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The centre key is consumed on press, so the link opens only on its release.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
			owner.pressed = true;
			// tryOpen receives the view's context cast to Activity, so this view must be created
			// with an Activity.
			owner.tryOpen(owner.href, (Activity) getContext());
			break;
		default:
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final long currentTime;
		final long timespan;
		final boolean result;
		final int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			owner.offsetX = event.getY();
			requestFocus();
			result = true;
			break;
		case MotionEvent.ACTION_UP: {
			currentTime = System.currentTimeMillis();
			timespan = currentTime - owner.lastTickTime;
			if (timespan < 0) {
				owner.lastTickTime = currentTime;
			} else if (timespan < owner.jatLag) {
				// ignore a tap that follows the previous one too closely
				owner.lastTickTime = currentTime;
				return false;
			} else {
				owner.lastTickTime = currentTime;
			}

			owner.pressed = true;

			// With an onclick property the script runs and false is returned. Otherwise the result
			// of tryOpen on href is returned.
			if ("" != owner.getPropertyByName("onclick")) {
				owner.runScript((String) getComponent().properties
						.get("onclick"));
				result = false;
			} else {
				result = owner.tryOpen(owner.href, (Activity) owner.view
						.getContext());
			}
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			// Drags scroll from the y saved on down to the current y, and move events return
			// false.
			owner.scrollByDelta(owner.offsetX, event.getY());
			result = false;
			break;
		}
		default:
			result = super.onTouchEvent(event);
		}
		return result;
	}
}
