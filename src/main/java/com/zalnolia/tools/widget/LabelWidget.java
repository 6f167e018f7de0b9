package com.zalnolia.tools.widget;

import android.app.Activity;

public class LabelWidget extends HtmlElement {

	public String value;
	
	


	@Override
	public String getText2() {
		TextCellView cell = (TextCellView) view;
		CharSequence text = cell.getText();
		if(text == null) {
			return "";
		}
		if(!text.equals("")) {
			String str = cell.getText().toString();
			// Keeps only the first eight characters, so non-empty text must be at least eight
			// characters long.
			str = str.substring(0,8);
			return str;
		}
		return "";
	}

	@Override
	public void applyLayout(Activity activity, String text) {
		view = new TextCellView(this, activity);
	}

	
}
