/*
 * TextView that draws black, density-scaled, centered text, then draws an optional TextBitmapItem
 * on top of it. The item is rendered with the view's own paint and centered in the measured
 * bounds. Setting the item invalidates the view, so the next draw picks it up.
 */
package com.zalnolia.tools.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.zalnolia.tools.util.CommonUtil2;
import com.zalnolia.tools.util.TextBitmapItem;

public class CenteredDrawableView extends TextView {

	private TextBitmapItem drawable = null;

	public CenteredDrawableView(Context context, int attrs) {
		super(context, null, attrs);
		setTextColor(Color.BLACK);
		setTextSize(CommonUtil2.scaleByDensity(16));
		setGravity(Gravity.CENTER);
	}

	public TextBitmapItem getDrawable() {
		return drawable;
	}

	public void setDrawable(TextBitmapItem drawable) {
		this.drawable = drawable;
		invalidate();
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (drawable != null) {
			// The bitmap is rendered again on every draw, and a null result draws nothing extra.
			Bitmap bitmap = drawable.renderToBitmap(getPaint());
			if (bitmap != null) {
				canvas.drawBitmap(bitmap, (getMeasuredWidth() - bitmap
						.getWidth()) / 2, (getMeasuredHeight() - bitmap
						.getHeight()) / 2, null);
			}
		}
	}
}
