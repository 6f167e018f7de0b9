/*
 * A text element drawn by a TextWidgetView. updateLayout sets the view's text from the "value"
 * property and applies display styles when a style is present. It then sets a background color,
 * preferring the style's "background-color" over the element's "BackgroundColor_" attribute.
 * tileBitmap is a standalone helper that widens a bitmap.
 */
package com.zalnolia.tools.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import com.zalnolia.tools.util.CommonUtil2;

public class TextWidget extends HtmlElement {

	private Bitmap background;

	private boolean hasBackground = false;

	boolean clicked = false;

	private Bitmap originalBackground;

	private Bitmap copyBackground;

	/**
	 * Each row holds the source row, then its last pixel repeated, then the row mirrored. For
	 * width 4 and destWidth 10, scaleFactorX is 6: 4 copied, 2 repeated and 4 mirrored pixels. The
	 * runs fill exactly destWidth only when destWidth is at least twice the width.
	 */
	public static Bitmap tileBitmap(Bitmap bitmap, int destWidth) {
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		int[] tempBitmapColors = new int[bitmapWidth * bitmapHeight];
		int[] destBitmapColors = new int[destWidth * bitmapHeight];

		bitmap.getPixels(tempBitmapColors, 0, bitmapWidth, 0, 0, bitmapWidth,
				bitmapHeight);

		int scaleFactorX = destWidth - bitmapWidth;

		int currentIndexTmp = 0;
		int currentIndexDest = 0;

		for (int y = 0; y < bitmapHeight; y++) {
			if (y > 0) {
				// Mirroring leaves the index before the row start, so each later row starts again
				// at y times the width.
				currentIndexTmp = y * bitmapWidth;
			}

			// copy the current row from tmp to draw destination
			for (int dx = 0; dx < bitmapWidth; dx++) {
				destBitmapColors[currentIndexDest++] = tempBitmapColors[currentIndexTmp++];
			}

			// Steps back from one past the row's end to its last pixel, where the repeat and
			// mirror runs begin.
			currentIndexTmp--;

			// repeat the last pixel of the row
			for (int dx = bitmapWidth; dx < scaleFactorX; dx++) {
				destBitmapColors[currentIndexDest++] = tempBitmapColors[currentIndexTmp];
			}

			// mirroring
			for (int dx = scaleFactorX; dx < destWidth; dx++) {
				destBitmapColors[currentIndexDest++] = tempBitmapColors[currentIndexTmp--];
			}
		}

		return Bitmap.createBitmap(destBitmapColors, destWidth, bitmapHeight,
				Bitmap.Config.ARGB_8888);
	}

	private void isBoldStyle(String str) {
		TextWidgetView cell = (TextWidgetView) view;
		cell.setText(str);
	}

	@Override
	public void applyLayout(Activity activity, String value) {
		view = new TextWidgetView(this, activity, value);
	}

	@Override
	public void updateLayout() {
		super.updateLayout();
		isBoldStyle(getPropertyByName("value"));
		
        if (styles != null) {
        	applyDisplayStyles();
        }
		String backGroundColor = getAttribute("BackgroundColor_");
		if (styles != null && styles.getAttribute("background-color") != null) {
			backGroundColor = styles.getAttribute("background-color");
		}
		// An empty string leaves the background unchanged. Color.parseColor throws on an
		// unrecognised string, and nothing here catches it.
		if (backGroundColor != null) {
			if (!backGroundColor.equals("")) {
				int color = Color.parseColor(backGroundColor);
				view.setBackgroundColor(color);
			}
		}

	}

	@Override
	public void applyDisplayStyles() {

		try {
			super.applyDisplayStyles();
			TextWidgetView textWidgetView = (TextWidgetView) view;
			String backgroundImage = styles.getAttribute("background-image");
			if (backgroundImage != null) {
				if (!backgroundImage.equals("")) {
					
					originalBackground = backgroundBitmap;
					// The extension is replaced by "_copy.png", so "img/btn.png" becomes
					// "img/btn_copy.png". A name without '.' throws here, and the catch below logs
					// it.
					int end = backgroundImage.lastIndexOf(".");
					backgroundImage = backgroundImage.substring(0, end)
							.concat("_copy.png");
					
					
					background = CommonUtil2.loadBitmap(
							getContext(),
							backgroundImage);
					
					if (background == null) {
						background = originalBackground;
					}
                    CommonUtil2.toGrayscale(copyBackground);
                    // Enabled views show the inherited backgroundBitmap; disabled ones show
                    // scaledBackground.
                    if (isEnabled()) {
						textWidgetView.setBackgroundDrawable(new BitmapDrawable(
								backgroundBitmap));

					} else {
						textWidgetView.setBackgroundDrawable(new BitmapDrawable(
								scaledBackground));
					}
				}
			}

		} catch (Exception e) {
			CommonUtil2.logException(e);

		}
		
		
	}
}
