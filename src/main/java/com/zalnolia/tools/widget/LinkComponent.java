/*
 * Underlined link element whose view is a LinkTextView. updateLayout reads href, wraps the text
 * into lines through layoutText and adds 2 px to the layout height; any failure is logged rather
 * than thrown.
 */
package com.zalnolia.tools.widget;

import android.app.Activity;
import android.graphics.Paint;
import android.widget.AbsoluteLayout;

import com.zalnolia.tools.util.CommonUtil2;

public class LinkComponent extends HtmlElement {
	private static int defaultWidth = HtmlElement.DEFAULT_SIZE - 10;
	private static int defaultLines = 3;

	/**
	 * Sizes come from the live view, so they are 0 until the view has been laid out.
	 */
	@Override
	public int getViewWidth() {
		return view.getWidth();
	}

	@Override
	public int getViewHeight() {
		return view.getHeight();
	}

	String href;
	int index;
	protected boolean pressed = false;
	protected Style style;
	private int selectedIndex = -1;

	@Override
	public void applyLayout(Activity context, String text) {
		view = new LinkTextView(this, context, text);
	}

	@Override
	public void updateLayout() {
		try {
			super.updateLayout();
			href = getPropertyByName("href");
			getPaint2().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			layoutText();
			AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) getLayoutParams();
			lp.height += 2;
			postLayoutParams(lp);
		} catch (Exception e) {
			CommonUtil2.logException(e);
		}
	}
}
