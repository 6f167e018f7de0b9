/*
 * ImageView for an ImageComponent that turns a short tap into running the element's onclick script
 * and ignores taps that come closer together than jatLag. Vertical drags are forwarded to
 * scrollByDelta, and all touch state is kept on the owner.
 */
package com.zalnolia.tools.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ClickableImageView extends ImageView implements ComponentHolder {
	final ImageComponent owner;

	public ClickableImageView(ImageComponent owner, Context context) {
		super(context);
		this.owner = owner;
		this.setFocusable(owner.isReady());
	}

	@Override
	public HtmlElement getComponent() {
		return owner;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final long currentTime;
		final long timespan;
		boolean result = false;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The down position is kept on the owner with x in offsetY and y in offsetX. The up
			// branch compares against them in the same crossed order, so both places must change
			// together.
			owner.offsetY = event.getX();
			owner.offsetX = event.getY();
			requestFocus();
			invalidate();
			result = true;
			break;
		case MotionEvent.ACTION_UP: {
			currentTime = System.currentTimeMillis();
			timespan = currentTime - owner.lastTickTime;
			if (timespan < 0) {
				owner.lastTickTime = currentTime;
			} else if (timespan < owner.jatLag) {
				owner.lastTickTime = currentTime;
				break;
			} else {
				owner.lastTickTime = currentTime;
			}
			final int x = (int) event.getX();
			final int y = (int) event.getY();
			// A finger that moved more than defaultPadding px on either axis is treated as a drag,
			// not a click.
			if (Math.abs(x - owner.offsetY) > owner.defaultPadding
					|| Math.abs(y - owner.offsetX) > owner.defaultPadding)
				break;

			result = owner.runScript((String) getComponent().properties
					.get("onclick"));

			invalidate();
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			owner.scrollByDelta(owner.offsetX, event.getY());
			break;
		}
		default:
			result = super.onTouchEvent(event);
		}
		return result;
	}

}
