package com.zalnolia.tools.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.AbsoluteLayout;

import com.zalnolia.tools.http.ProgressTask;
import com.zalnolia.tools.util.CommonUtil2;

public class ImageComponent extends HtmlElement {
	/**
	 * Sizes the bitmap to the styled width and height. With both set and differing from the
	 * bitmap, it is scaled to them. With only one set, the other follows the aspect ratio: a
	 * scaled width of 200 on a 400x300 bitmap gives height 150. With neither set, the bitmap's own
	 * size is used. The layout params are then posted with that size.
	 */
	private void attachToParent() {
		if (backgroundBitmap != null) {
			final String width = stripPx(styles.getAttribute("width"));
			final String height = stripPx(styles.getAttribute("height"));

			float actualWidth = 0f;
			float actualHeight = 0f;

			if ((width != null) && !width.equals("")) {
				actualWidth = CommonUtil2.scaleToWidth(Float
						.parseFloat(width));
			}
			if ((height != null) && !height.equals("")) {
				actualHeight = CommonUtil2.scaleHeightToPx(Float
						.parseFloat(height));
			}

			if ((actualWidth > 0) && (actualHeight > 0)
					&& ((actualWidth != backgroundBitmap.getWidth()) || (actualHeight != backgroundBitmap
							.getHeight()))) {
				backgroundBitmap = Bitmap.createScaledBitmap(backgroundBitmap,
						(int) actualWidth, (int) actualHeight, true);
			} else if ((actualWidth > 0) && actualHeight <= 0) {
				actualHeight = backgroundBitmap.getHeight() * actualWidth
						/ backgroundBitmap.getWidth();
				backgroundBitmap = Bitmap.createScaledBitmap(backgroundBitmap,
						(int) actualWidth, (int) actualHeight, true);
			} else if (actualWidth <= 0 && actualHeight > 0) {
				actualWidth = backgroundBitmap.getWidth() * actualHeight
						/ backgroundBitmap.getHeight();
				backgroundBitmap = Bitmap.createScaledBitmap(backgroundBitmap,
						(int) actualWidth, (int) actualHeight, true);
			} else if (actualWidth <= 0 && actualHeight <= 0) {
				actualWidth = backgroundBitmap.getWidth();
				actualHeight = backgroundBitmap.getHeight();
			}

			AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) getLayoutParams();
			lp.width = (int) actualWidth;
			lp.height = (int) actualHeight;
			postLayoutParams(lp);
		}
	}

	private void applyTextStyle() {
		computeHeight();
		attachToParent();
	}

	public void computeHeight() {
		String propHref = (String) properties.get("src");
		if (propHref != null) {
			// The size defaults to the element's pixel size and is overridden by w= and h= in src,
			// e.g. pic?w=80&h=60 gives 80 by 60. Both keys must be present, and a non-numeric
			// value throws NumberFormatException.
			int width = widthPx, height = heightPx;
			if (propHref != null) {
				if (propHref.contains("w=") && propHref.contains("h=")) {
					int start = propHref.indexOf("w=") + "w=".length();
					String widthProp = propHref.substring(start);
					int end = widthProp.indexOf("&");
					if (end != -1) {
						widthProp = widthProp.substring(0, end);
					}
					start = propHref.indexOf("h=") + "h=".length();
					String heightProp = propHref.substring(start);
					end = heightProp.indexOf("&");
					if (end != -1) {
						heightProp = heightProp.substring(0, end);
					}
					width = Integer.parseInt(widthProp);
					height = Integer.parseInt(heightProp);
				}
			}

			// A local: prefix is dropped to leave a local name. Remote forms start a download but
			// still fall through to the local load below.
			if (propHref.startsWith("local")) {
				propHref = propHref.substring(
						propHref.indexOf("local:") + "local:".length()).trim();
			} else if (propHref.startsWith("ewp_local")) {
				downloadImage(propHref, width, height);
			} else if (propHref.startsWith("http://")) {
				downloadImage(propHref, width, height);
			}
			if (propHref.startsWith("/")) {
				propHref = propHref.substring(1);
			}
			backgroundBitmap = CommonUtil2
					.loadBitmap(getContext(), propHref);
			if (backgroundBitmap != null) {
				view.setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));
			}

		}
	}

	@Override
	public void applyLayout(Activity context, String text) {
		view = new ClickableImageView(this, context);
	}

	/**
	 * A null src does nothing. Each call creates its own ProgressTask holding one job.
	 */
	public void downloadImage(String src, int w, int h) {
		if (src != null) {
			ProgressTask loader = new ProgressTask();
			BitmapLoadTask job = new BitmapLoadTask(this, 0, src, w, h);
			loader.enqueue(job);
		}
	}

	@Override
	public void updateLayout() {
		super.updateLayout();
		final ClickableImageView imv = (ClickableImageView) view;
		// The loading animation starts at once. The loadingpoint animation below starts 1100 ms
		// later through an AnimationStarter posted on the view.
		if (getPropertyByName("animationdrawable").equals("true")) {
			int id = CommonUtil2.getResourceId(view.getContext(), "loading", "anim");
			view.setBackgroundResource(id);
			Drawable drawable = view.getBackground();
			if (drawable != null && drawable instanceof AnimationDrawable) {
				AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
				animationDrawable.start();
			}
		}
		if (getPropertyByName("animalationPoint").equals("true")) {
			int id = CommonUtil2.getResourceId(view.getContext(),
					"loadingpoint", "anim");
			view.setBackgroundResource(id);
			Drawable drawable = view.getBackground();
			if (drawable != null && drawable instanceof AnimationDrawable) {
				AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
				AnimationStarter starter = new AnimationStarter(
						this, animationDrawable);
				view.postDelayed(starter, 1100);
			}
		} else if (styles != null && !getPropertyByName("animationdrawable").equals("true")) {
			String backgroundImage = styles.getAttribute("background-image");

			if (backgroundImage != null && !backgroundImage.equals("")) {
				backgroundBitmap = CommonUtil2.loadBitmap(getContext(),
						backgroundImage);
				attachToParent();
				if (backgroundBitmap != null) {
					imv.setBackgroundDrawable(new BitmapDrawable(
							backgroundBitmap));
				}
				scaledBackground = CommonUtil2
						.toGrayscale(backgroundBitmap);
			} else {
				applyTextStyle();
			}
		} else {
			// Reached when animationdrawable is true without animalationPoint, or when styles is
			// null. src is loaded, and the layout takes the bitmap's own size.
			computeHeight();
			if (backgroundBitmap != null) {
				AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) getLayoutParams();
				lp.width = backgroundBitmap.getWidth();
				lp.height = backgroundBitmap.getHeight();
				postLayoutParams(lp);
			}
		}
	}
}
