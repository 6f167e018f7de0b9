/*
 * Input element backed by an EditTextView. applyLayout builds the editor, pads its left edge and
 * masks the text when "type" is "password". updateLayout then styles the editor from "border",
 * background-image, text-align, "align" and "hold". applyTextStyle reads the "maxleng" limit.
 * decimalPart carries a money amount's fraction digits from blur to the next focus.
 */
package com.zalnolia.tools.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;

import com.zalnolia.tools.util.CommonUtil2;

public class InputElement2 extends HtmlElement {

	/**
	 * Empty means no fraction was recorded, so the next focus drops any decimals.
	 */
	public String decimalPart = "";

	@Override
	public String getText2() {
		// Assumes applyLayout has already set view to an EditTextView.
		EditTextView editor = (EditTextView) view;
		Editable txt = editor.getText();
		return txt == null ? "" : txt.toString();
	}

	public void computeHeight() {
		String str = getPropertyByName("type");
		if (str != null && str.equals("password")) {
			setPasswordMethod(new PasswordTransformationMethod());
		}

	}

	@Override
	public void applyLayout(Activity activity, String text) {
		super.applyLayout(activity, text);
		EditTextView textView = new EditTextView(this, activity, text);
		view = textView;
		textView.setPadding(CommonUtil2.scaleToWidth(5.0F), 0, 0, 0);
		// Must come after view is assigned, because setPasswordMethod casts view.
		computeHeight();
	}

	public void setPasswordMethod(PasswordTransformationMethod method) {
		EditTextView editor = (EditTextView) view;
		editor.setTransformationMethod(method);
	}

	/**
	 * Returns "maxleng" parsed as an int, or 0 when properties or the entry is null; a non-numeric
	 * value throws NumberFormatException. Callers treat 0 or less as no limit.
	 */
	public int applyTextStyle() {
		if (properties != null) {
			String str = (String) properties.get("maxleng");
			if (str != null) {
				return Integer.parseInt(str);
			}
		}
		return 0;
	}

	public void updateLayout() {
		super.updateLayout();
		if (view != null) {
			EditTextView editor = (EditTextView) view;
			String border = this.getPropertyByName("border");
			// Assumes "border" is never null; "0" makes the background transparent.
			if (border.equals("0")) {
				editor.setBackgroundColor(0);
			}
			String val = this.getPropertyByName("align");
			String align = val;
			if (styles != null) {
				String imgUrl = styles.getAttribute("background-image");
				// A background image wins over border "1", which selects the "input" drawable. A
				// non-empty text-align style overrides "align", and without styles "align" is used
				// as is.
				if (imgUrl != null && !imgUrl.equals("")) {

					Bitmap bgImg = CommonUtil2.loadBitmap(getContext(),
							imgUrl);
					editor.setBackgroundDrawable(new BitmapDrawable(bgImg));
				} else if (!TextUtils.isEmpty(border) && border.equalsIgnoreCase("1")) {
					editor.setBackgroundResource(CommonUtil2.getResourceId(
							getContext(), "input", "drawable"));
				}
				val = styles.getAttribute("text-align");
				val = val == null || val.equals("") ? align : val;
			}
			// Only "right" and "center" change the gravity; any other value leaves it as it was.
			if (val.equalsIgnoreCase("right"))
				this.setGravity2(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			else if (val.equalsIgnoreCase("center"))
				this.setGravity2(Gravity.CENTER);

			String hold = this.getPropertyByName("hold");
			editor.setHint(hold);
		}
	}

}
