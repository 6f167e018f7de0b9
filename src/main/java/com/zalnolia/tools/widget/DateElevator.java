/*
 * Date field element that shows a yyyy-MM-dd string in an ElevatorTextView over tiled background
 * bitmaps; releasing on either half of the view steps the date back or forward by one day.
 * shiftDay parses the current text, rolls over month and year ends using daysInMonth, and passes
 * the result to setDate, which stores the text property and notifies listeners. updateLayout must
 * run before any draw, because it builds the bitmaps and textY that onDraw uses. recycleResources
 * frees them.
 */
package com.zalnolia.tools.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextPaint;

import java.util.Calendar;

import com.zalnolia.tools.util.CommonUtil2;

public class DateElevator extends HtmlElement {
	private String lastText;
	protected Style style;
	/**
	 * state records which half of the view was touched: NORMAL steps back, TOUCH steps forward.
	 * CLEAR is the idle state and the only one that draws the background and text.
	 */
	final static int STATE_NORMAL = 1;
	final static int STATE_CLEAR = 2;
	final static int STATE_TOUCH = 3;
	int state = STATE_CLEAR;
	/**
	 * focusState picks the background: NORMAL draws normalBitmap, FOCUS draws focusBitmap, and
	 * PRESSED draws neither.
	 */
	final static int FOCUS_NORMAL = 1;
	final static int FOCUS_FOCUS = 2;
	final static int FOCUS_PRESSED = 3;
	int focusState;
	int textY;
	Bitmap normalBitmap, focusBitmap;
	Bitmap arrowNormalRotated, arrowFocusRotated;
	Bitmap arrowNormal, arrowFocus;

	@Override
	public void applyLayout(Activity context, String contextStr) {
		view = new ElevatorTextView(this, context, contextStr);
	}

	/**
	 * Returns the day count of a month numbered 1 to 12, using the Gregorian leap rule: 2000 and
	 * 2024 give 29 for February, 1900 gives 28. Any other month number gives 0.
	 */
	private int daysInMonth(int year, int month) {
		int dd = 0;
		switch (month) {
		// June, September, April, November
		case 4: case 6: case 9: case 11:
			dd = 30;
			break;

		// january, march, may, july, august, october, december
		case 1: case 3: case 5: case 7: case 8: case 10: case 12:
			dd = 31;
			break;

		// february, 29 days in leap years
		case 2: {
			if (year % 400 == 0) {
				dd = 29;
			} else if ((year % 4 == 0) && (!(year % 100 == 0))) {
				dd = 29;
			} else {
				dd = 28;
			}
		}
		break;
		}

		return dd;
	}

	/**
	 * Compares year, then month, then day against the device's local date, adding 1 because
	 * Calendar months are 0-based. A date equal to today counts as after.
	 */
	private boolean isAfterToday(int year, int month, int day) {
		Calendar today = Calendar.getInstance();
		int currYear = today.get(Calendar.YEAR);
		int currMonth = today.get(today.MONTH) + 1;
		int currDay = today.get(today.DAY_OF_MONTH);
		if (year != currYear) {
			return year > currYear;
		} else if (month != currMonth) {
			return month > currMonth;
		}
		return day >= currDay;
	}

	private void isBoldStyle(String contextStr) {
		((ElevatorTextView) view).setText(contextStr);
	}

	/**
	 * Builds zero-padded text, e.g. (2024, 3, 7) gives 2024-03-07, and always stores it in
	 * properties. The view's text is updated only for dates from today onward.
	 */
	public void setDate(int year, int month, int day) {
		StringBuffer str = new StringBuffer();
		str.append(year);
		str.append('-');
		if (month < 10) {
			str.append('0');
		}
		str.append(month);
		str.append('-');
		if (day < 10) {
			str.append('0');
		}
		str.append(day);

		properties.put("text", str.toString());

		if (isAfterToday(year, month, day)) {
			isBoldStyle(str.toString());
			if (view != null)
				view.invalidate();
		}

		refresh((Activity) view.getContext());
	}

	/**
	 * Errors raised while notifying listeners are logged and swallowed.
	 */
	void refresh(Activity context) {
		try {
			ElementChangeNotifier.notifyChanged(this);
		} catch (Exception ex) {
			CommonUtil2.logException(ex);
		}
	}

	private void computeHeight() {
		paint = ((ElevatorTextView) view).getPaint();
		// The background width is the measured width of the template date plus 10 px.
		int drawWidth = (int) paint.measureText("0000-00-00");
		int width = (int) (drawWidth) + 10;
		focusState = FOCUS_NORMAL;
		Bitmap bmp = BitmapLoader.loadBitmap(view.getContext(),
				"elevatorallback.png");
		if (bmp != null) {
			int bmpWidth = bmp.getWidth();
			int bmpHeight = bmp.getHeight();
			Bitmap leftBmp = null;
			Bitmap centBmp = null;
			Bitmap rightBmp = null;
			// The source image is cut into three equal vertical strips. The left strip is tiled
			// for the normal background and the middle strip for the focused one.
			leftBmp = Bitmap.createBitmap(bmp, 0, 0, bmpWidth / 3, bmpHeight);
			centBmp = Bitmap.createBitmap(bmp, bmpWidth / 3, 0, bmpWidth / 3,
					bmpHeight);
			rightBmp = Bitmap.createBitmap(bmp, bmpWidth * 2 / 3, 0, bmpWidth / 3,
					bmpHeight);
			try {
				normalBitmap = TextWidget.tileBitmap(leftBmp, width);
				focusBitmap = TextWidget.tileBitmap(centBmp, width);
			} catch (Exception e) {
				CommonUtil2.logException(e);
			}

			if (!bmp.isRecycled()) {
				bmp.recycle();
			}
			if (leftBmp != null && !leftBmp.isRecycled()) {
				leftBmp.recycle();
			}
			if (centBmp != null && !centBmp.isRecycled()) {
				centBmp.recycle();
			}
			if (rightBmp != null && !rightBmp.isRecycled()) {
				rightBmp.recycle();
			}
		}

		arrowNormal = BitmapLoader.loadBitmap(view.getContext(),
				"arrownormal.png");
		arrowFocus = BitmapLoader.loadBitmap(view.getContext(), "arrowfocus.png");
		// Both arrows are rotated 180 degrees. If arrownormal.png cannot be loaded, no rotated
		// arrows are made, and the focus arrow is cut using the normal arrow's size.
		Matrix matrix = new Matrix();
		matrix.postRotate(180);
		int tempWidth = 0;
		int tempHeight = 0;
		if (arrowNormal != null) {
			tempWidth = arrowNormal.getWidth();
			tempHeight = arrowNormal.getHeight();
		} else {
			return;
		}
		arrowNormalRotated = Bitmap.createBitmap(arrowNormal, 0, 0, tempWidth,
				tempHeight, matrix, true);
		arrowFocusRotated = Bitmap.createBitmap(arrowFocus, 0, 0, tempWidth,
				tempHeight, matrix, true);
	}

	@Override
	public void updateLayout() {
		super.updateLayout();
		// textY is set before computeHeight, so the first draw after layout centres the text on
		// the current height.
		textY = heightPx;
		computeHeight();
	}

	@Override
	public void applyDisplayStyles() {
		super.applyDisplayStyles();
		ElevatorTextView textView = (ElevatorTextView) view;
		Paint p = textView.getPaint();
		p.setAntiAlias(true);
		String fontSize = styles.getAttribute("font-size");
		// font-size must be a plain number string. Something like "14px" makes parseFloat throw
		// NumberFormatException.
		if (!fontSize.equals("")) {
			// The number is truncated to an int before density scaling, e.g. 14.7 becomes 14. A
			// non-positive result leaves the size unchanged.
			int size = CommonUtil2.scaleByDensity((int) Float
					.parseFloat(fontSize));
			if (size > 0) {
				textView.setTextSize(size);
			}
		}
		textView.setTextColor(this.getTextColor());
		String fontWeight = styles.getAttribute("font-weight");
		if (fontWeight != null && !fontWeight.equals(""))
			applyFontWeight((TextPaint) p, fontWeight);
	}

	@Override
	public void recycleResources(HtmlElement rootCpt) {
		super.recycleResources(rootCpt);
		if (normalBitmap != null) {
			normalBitmap.recycle();
		}
		normalBitmap = null;
		
		if (focusBitmap != null) {
			focusBitmap.recycle();
		}
		focusBitmap = null;
		
		if (arrowNormalRotated != null) {
			arrowNormalRotated.recycle();
		}
		arrowNormalRotated = null;
		
		if (arrowFocusRotated != null) {
			arrowFocusRotated.recycle();
		}
		arrowFocusRotated = null;
		
		if (arrowNormal != null) {
			arrowNormal.recycle();
		}
		arrowNormal = null;
		
		if (arrowFocus != null) {
			arrowFocus.recycle();
		}
		arrowFocus = null;
		lastText = null;
		if (style != null)
			style.clear();
		style = null;
	}

	public void shiftDay(int dir) {
		try {
			// Expects year, month and day separated by two dashes, as setDate writes them. A
			// non-numeric part is logged and the date stays unchanged.
			String data = getText2();
			int year = Integer.parseInt(data.substring(0, data.indexOf('-')));
			int month = Integer.parseInt(data.substring(data.indexOf('-') + 1,
					data.indexOf('-', data.indexOf('-') + 1)));
			int day1 = Integer
					.parseInt(data.substring(data.indexOf('-',
							data.indexOf('-') + 1) + 1));
			int day = day1 + dir;
			// Going below day 1 moves to the last day of the previous month: 2024-03-01 with -1
			// gives 2024-02-29, and 2024-01-01 gives 2023-12-31. Going past the month end moves to
			// day 1 of the next month: 2023-12-31 with +1 gives 2024-01-01.
			if (day < 1) {
				day = 1;
				month = month - 1;
				if (month < 1) {
					month = 12;
					year = year - 1;
					day = 31;
				} else {
					day = daysInMonth(year, month);
				}
			} else if (day > daysInMonth(year, month)) {
				day = 1;
				month = month + 1;
				if (month > 12) {
					month = 1;
					year = year + 1;
				}
			}
			setDate(year, month, day);
		} catch (NumberFormatException e) {
			CommonUtil2.debugLogLong("parseInt fail!!!" + e);

		}
	}
}
