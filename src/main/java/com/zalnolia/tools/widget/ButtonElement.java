/*
 * Button element owned by a SelectItem: applyLayout builds its ButtonView and reads "selected",
 * and updateLayout prepares the paint and the background. commitValue is reached from the view's
 * touch-up; it passes the label and "value" to the owner and closes the shared SelectItem dialog.
 */
package com.zalnolia.tools.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;

import com.zalnolia.tools.util.CommonUtil2;

public class ButtonElement extends HtmlElement {
	/**
	 * Set by setOwner and read by commitValue and the view's touch handler, so it must be set
	 * before the first tap.
	 */
	SelectItem page;

	boolean selected;

	void commitValue(ButtonElement button) {
		try {
			// Passes the label first, then "value". Any exception here or from the dialog calls is
			// logged, not thrown.
			page.applyAttribute(button.computeHeight(), button.getPropertyByName("value"));
			SelectItem.dialog2.dismiss();
			SelectItem.dialogShowing = false;
		} catch (Exception e) {
			CommonUtil2.logException(e);
		}
	}

	String computeHeight() {
		String value = ((ButtonView) view).getText().toString();
		return value;
	}

	@Override
	public void applyLayout(Activity activity, String text) {
		view = new ButtonView(this, activity, text);
		String attr = this.getPropertyByName("selected");
		// Only the exact text "selected" sets the flag, and nothing here clears it.
		if (attr.equals("selected")) {
			selected = true;
		}
	}

	@Override
	public void updateLayout() {
		super.updateLayout();
		Paint paint = getPaint2();
		if (paint == null)
			paint = new Paint();
		paint.setAntiAlias(true);
		// With styles, the background image is scaled to widthPx by heightPx and a grayscale copy
		// is kept. Without styles, size and color fall back to 15 and "#000000".
		if (styles != null) {
			String path = styles.getAttribute("background-image");
			if (path != null) {
				backgroundBitmap = CommonUtil2.loadBitmap(getContext(), path);
				if (backgroundBitmap != null)
					backgroundBitmap = Bitmap.createScaledBitmap(
                            backgroundBitmap, widthPx, heightPx, true);
				scaledBackground = CommonUtil2.toGrayscale(backgroundBitmap);
			}
		} else {
			String fontSize = getAttribute("FontSize_");
			fontSize = fontSize == null || "".equals(fontSize) ? "15"
					: fontSize;
			int size = Integer.parseInt(fontSize);
			paint.setTextSize(size);
			String frontColor = getAttribute("FrontColor_");
			frontColor = frontColor == null || "".equals(frontColor) ? "#000000"
					: frontColor;
			paint.setColor(Color.parseColor(frontColor));
		}
	}

	@Override
	public void setOwner(HtmlElement o) {
		page = (SelectItem) o;
	}
}
