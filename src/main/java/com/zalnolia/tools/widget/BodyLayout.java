/*
 * AbsoluteLayout for an HtmlLayoutView that paints the owner's row separators and border over its
 * children, and turns touches into scaling or an onclick script. A down touch stores its point in
 * the owner's offset fields. A move scales once the vertical drag passes defaultPadding. A release
 * runs the script if the finger stayed within defaultPadding of the down point.
 */
package com.zalnolia.tools.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;

public class BodyLayout extends AbsoluteLayout implements ComponentHolder {

	final HtmlLayoutView owner;

	public BodyLayout(HtmlLayoutView entity, Context context) {
		super(context);
		this.owner = entity;
		// A layout skips onDraw by default, so without this the separators and border would never
		// be painted.
		this.setWillNotDraw(false);
	}

	@Override
	public HtmlElement getComponent() {
		return this.owner;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 画隔行分割线
		owner.drawRowSeparator(canvas);
		// 画边框
		owner.drawBorder(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;
		// A view tagged body consumes every touch without scaling or clicking.
		if (getTag().equals("body")) {
			return result;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			owner.offsetY = event.getX();
			owner.offsetX = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			int delta = (int) Math.abs(owner.offsetX - event.getY());
			if (owner.parentContainer != null && delta > owner.defaultPadding) {
				owner.setScale(owner.offsetX - event.getY());
			}
			break;
		case MotionEvent.ACTION_UP:
			long curTickTime = System.currentTimeMillis();
			// lastTickTime is static, so taps on every HtmlLayoutView share one throttle; a
			// negative gap means the clock went back.
			long timesBetween = curTickTime - HtmlLayoutView.lastTickTime;
			if (timesBetween < 0) {
				// 捕获了一个改变系统时间的行为
				HtmlLayoutView.lastTickTime = curTickTime;
			} else if (timesBetween < HtmlLayoutView.jatLag) {
				// 两次点击间隔过短,忽略本次点击
				HtmlLayoutView.lastTickTime = curTickTime;
				return false;
			} else {
				HtmlLayoutView.lastTickTime = curTickTime;
			}
			owner.contentWidth = (int) event.getX();
			owner.contentHeight = (int) event.getY();
			// A release that drifted past defaultPadding on either axis counts as a drag and
			// returns false without running onclick.
			if (Math.abs(owner.contentWidth - owner.offsetY) > owner.defaultPadding
					|| Math.abs(owner.contentHeight - owner.offsetX) > owner.defaultPadding) {
				return false;
			} else {
				owner.runScript((String) getComponent().properties.get("onclick"));
			}
			break;
		default:
			result = true;
			break;
		}
		return result;
	}

}
