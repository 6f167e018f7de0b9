/*
 * Text element that creates a TextElementView. On each layout update it reads the multiline
 * property, lays out the text and takes text-align from its styles, which the view's custom
 * drawing uses.
 */
package com.zalnolia.tools.widget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.zalnolia.tools.util.CommonUtil2;

public class TextElement extends HtmlElement {

	String textAlign;
	public boolean wrapText = false;
	public boolean multiLine = false;

	protected boolean pressed = false;

	private final int maxLines = 2;

	@Override
	public void applyLayout(Activity activity, String panel) {
		this.view = new TextElementView(this, activity, panel);
		super.applyLayout(activity, panel);
	}

	@Override
	public void updateLayout() {
		super.updateLayout();
		// a label marked multiline="true" is sent with its form (EMPView.appendField)
		multiLine = getPropertyByName("multiline").equalsIgnoreCase("true");
		// layoutText runs before the display styles; textAlign is only set when styles exist.
		layoutText();
		if (this.styles != null) {
			this.textAlign = this.styles.getAttribute("text-align");
			applyDisplayStyles();
		}
	}

	@Override
	public void setGravity2(int gravity) {
		// Before applyLayout there is no view, so the gravity is dropped.
		if (this.view != null) {
			((TextElementView) this.view).setGravity(gravity);
		}
	}
	
	
	@Override
	public void applyDisplayStyles() {
		try {
			super.applyDisplayStyles();
			TextElementView textElementView = (TextElementView) this.view;
			// A background bitmap replaces the view's background after the base styles run;
			// failures are logged, not thrown.
			if (backgroundBitmap != null) {
				Drawable background = new BitmapDrawable(backgroundBitmap);
				textElementView.setBackgroundDrawable(background);
			}
		} catch (Exception e) {
			CommonUtil2.logException(e);
		}
	}

	public void setTextColor2(int textColor) {
		if (this.view != null) {
			((TextElementView) this.view).setTextColor(textColor);
		}
	}

}
