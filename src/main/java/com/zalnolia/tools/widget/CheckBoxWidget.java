/*
 * Holds a checkbox element's state and its two optional state bitmaps, and creates its
 * CheckBoxView. applyLayout must run before updateLayout. It stores the activity that loadImages
 * reads and creates the view used by setChecked3, getText2 and isChecked.
 */
package com.zalnolia.tools.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.zalnolia.tools.util.CommonUtil2;

public class CheckBoxWidget extends HtmlElement {

	private Activity ownerActivity;

	Bitmap uncheckedImage;

	Bitmap checkedImage;

	/**
	 * Each drawable is found by resource name and scaled to a heightPx square, 32 by 32 for
	 * heightPx 32. A missing one stays null, so the view draws its own box instead.
	 */
	private void loadImages(Activity activity) {
		int imageId = CommonUtil2.getResourceId((Context) activity,
				"checkbox_checked", "drawable");

		checkedImage = CommonUtil2.loadRawBitmap(imageId, ownerActivity);
		if (checkedImage != null)
			checkedImage = Bitmap.createScaledBitmap(checkedImage, heightPx, heightPx, true);

		imageId = CommonUtil2.getResourceId((Context) activity,
				"checkbox_unchecked", "drawable");
		uncheckedImage = CommonUtil2.loadRawBitmap(imageId, ownerActivity);
		if (uncheckedImage != null)
			uncheckedImage = Bitmap.createScaledBitmap(uncheckedImage, heightPx, heightPx, true);

	}

	void setChecked3(boolean isChecked) {
		if (view != null)
			((CheckBoxView) view).setChecked(isChecked);
	}

	@Override
	public String getText2() {
		CheckBoxView cell = (CheckBoxView) view;
		return cell.getText().toString();
	}

	@Override
	public void applyLayout(Activity activity, String text) {
		super.applyLayout(activity, text);
		ownerActivity = activity;
		view = new CheckBoxView(this, activity, text);
	}

	public boolean isChecked() {
		if (view != null) {
			CheckBoxView cell = (CheckBoxView) view;
			return cell.isChecked();
		}
		return false;
	}

	@Override
	public void updateLayout() {
		super.updateLayout();
		loadImages(ownerActivity);
	}
}
