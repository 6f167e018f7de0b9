/*
 * A label element backed by a TextCellView that applyLayout creates, ignoring the text argument.
 */
package com.zalnolia.tools.widget;

import android.app.Activity;

public class LabelWidget extends HtmlElement {

	public String value;
	
	


	@Override
	public String getText2() {
		TextCellView cell = (TextCellView) view;
		CharSequence text = cell.getText();
		// Null text gives an empty string rather than a NullPointerException.
		if(text == null) {
			return "";
		}
		if(!text.equals("")) {
			String str = cell.getText().toString();
			// Keeps at most the first eight characters.
			str = str.substring(0,Math.min(8, str.length()));
			return str;
		}
		return "";
	}

	@Override
	public void applyLayout(Activity activity, String text) {
		view = new TextCellView(this, activity);
	}

	
}
