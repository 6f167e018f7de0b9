/*
 * EditText bound to an InputElement2. The constructor applies the "maxleng" limit, the initial
 * "value" and the "style" input format, which may turn on date, money or account mode. In date
 * mode a tap opens a date-picker dialog at the bottom. In money mode focus strips grouping and
 * blur reformats to two decimals. In account mode a CardNumberWatcher spaces the digits and blur
 * stores them unspaced. Edits are copied into "value" while the window is visible and outside date
 * mode, and the "onfocus", "onblur" and "onchange" scripts run on their events.
 */
package com.zalnolia.tools.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.InputFilter;
import android.text.Selection;
import android.text.method.DateKeyListener;
import android.text.method.DialerKeyListener;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zalnolia.tools.util.CommonUtil2;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * The editor content is synced to the element's "value" property on every
 * text change.
 * */
public class EditTextView extends EditText implements ComponentHolder {
	/**
	 * All property reads and writes go through this element, and getComponent returns it.
	 */
	final InputElement2 element;
	/**
	 * Set by showDate. It stops text being copied into "value" and makes presses open the picker.
	 */
	public boolean dateMode;
	/**
	 * Money format: the amount is shown grouped with two decimals on blur.
	 * */
	private boolean moneyMode = false;
	/**
	 * Set by applyInputFormat. The constructor installs the card watcher only if it is already
	 * true at that point.
	 */
	private boolean accountMode = false;
	/**
	 * Kept by onWindowVisibilityChanged; it is false until the window first becomes VISIBLE.
	 */
	private boolean visible;

	/*
	 * Current date in GMT+8 as yyyyMMdd, used as the default date value.
	 */
	private String getCurrentDate() {
		// Calendar months start at 0, hence the +1. Single-digit parts get a leading zero, so
		// month 3 and day 7 add "0307" after the year.
		final Calendar c = Calendar.getInstance();
		TimeZone tm = TimeZone.getTimeZone("GMT+8");
		c.setTimeZone(tm);
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		String mon = month < 10 ? "0" + month : String.valueOf(month);
		String dy = day < 10 ? "0" + day : String.valueOf(day);
		return year + mon + dy;
	}

	private StringBuffer buffer = new StringBuffer();
	private Activity activity;

	public EditTextView(InputElement2 context, Context context2, String body) {
		super(context2);
		this.element = context;
		// Throws ClassCastException for a Context that is not an Activity.
		activity = (Activity) context2;

		int slen = element.applyTextStyle();
		// A result of 0 means no "maxleng", so no length filter is installed.
		if (slen > 0) {
			setFilters(new InputFilter[] { new InputFilter.LengthFilter(slen) });
		}
		setFocusable(true);
		setFocusableInTouchMode(true);
		setText(element.getPropertyByName("value").toString());
		// Must run before the accountMode check below, because this call is what sets it.
		applyInputFormat(element.getPropertyByName("style"));
		setSingleLine();

		if (accountMode) {
			addTextChangedListener(new CardNumberWatcher(this));
		}
	}

	public HtmlElement getComponent() {
		return element;
	}

	/**
	 * Stacks a blank button above a DatePickerView in a vertical layout and shows it in a
	 * full-width dialog at the bottom of the screen, using the "popupAnimation" style resource.
	 * Tapping the blank button dismisses the dialog.
	 */
	protected void showDatePicker(Activity activity) {
		LinearLayout linearLayout = new LinearLayout(getContext());
		DatePickerView view = new DatePickerView(this.activity, element);
		Button blank = new Button(getContext());
		blank.setBackgroundResource(CommonUtil2.getResourceId(getContext(),
				"hidden", "drawable"));
		view.setBackgroundResource(CommonUtil2.getResourceId(getContext(),
				"datebg", "drawable"));
		linearLayout.addView(blank);
		linearLayout.addView(view);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		linearLayout.setGravity(Gravity.CENTER_VERTICAL);
		int animId = CommonUtil2.getResourceId((Context) activity, "popupAnimation",
				"style");
		android.app.Dialog dialog = new android.app.Dialog(activity, animId);
		dialog.setContentView(linearLayout);
		if (dialog.isShowing())
			dialog.dismiss();
		dialog.setCancelable(true);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setWindowAnimations(animId);
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
		dialogWindow.setLayout(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// No dialog is shown for an activity that is already finishing.
		if (!activity.isFinishing())
			dialog.show();
		blank.setOnClickListener(new DialogDismissListener(this, dialog));
	}

	/**
	 * implementation for input format property
	 * */
	void applyInputFormat(Object obj) {
		if (obj != null) {
			// A non-String style property throws ClassCastException.
			String value = (String) obj;
			int sep = value.indexOf(";");
			if (sep >= 0) {
				String first = value.substring(0, sep).trim();
				String second = value.substring(sep + 1).trim();

				if (first.indexOf("-wap-input-format") != -1) {
					if (first.indexOf("'n'") != -1) {
						setKeyListener(new DigitsKeyListener(false, true));
					} else if (first.indexOf("'N'") != -1) {
						setKeyListener(new DigitsKeyListener(true, false));
					} else if (first.indexOf("'date'") != -1) {
						showDate();
						setKeyListener(new DateKeyListener());
					} else if (first.indexOf("'phone'") != -1) {
						setKeyListener(new DialerKeyListener());
					} else if (first.indexOf("'money'") != -1) {
						moneyMode = true;
						setKeyListener(new DigitsKeyListener(false, true));
					} else if (first.indexOf("'account'") != -1) {
						accountMode = true;
						setKeyListener(new DigitsKeyListener());
					}
				}

				if (second.indexOf("-wap-input-format") != -1) {
					if (second.indexOf("'n'") != -1) {
						setKeyListener(new DigitsKeyListener(false, true));
					} else if (second.indexOf("'N'") != -1) {
						setKeyListener(new DigitsKeyListener(true, false));
					} else if (second.indexOf("'date'") != -1) {
						showDate();
						setKeyListener(new DateKeyListener());
					} else if (second.indexOf("'phone'") != -1) {
						setKeyListener(new DialerKeyListener());
					} else if (second.indexOf("'money'") != -1) {
						moneyMode = true;
						setKeyListener(new DigitsKeyListener(false, true));
					} else if (second.indexOf("'account'") != -1){ 
						accountMode = true;
						setKeyListener(new DigitsKeyListener());
					}
				}

			} else if (value.indexOf("-wap-input-format") != -1) {
				if (value.indexOf("'n'") != -1) {
					setKeyListener(new DigitsKeyListener(false, true));
				} else if (value.indexOf("'N'") != -1) {
					setKeyListener(new DigitsKeyListener(true, false));
				} else if (value.indexOf("'date'") != -1) {
					showDate();
					setKeyListener(new DateKeyListener());
				} else if (value.indexOf("'phone'") != -1) {
					setKeyListener(new DialerKeyListener());
				} else if (value.indexOf("'money'") != -1) {
					moneyMode = true;
					setKeyListener(new DigitsKeyListener(false, true));
				} else if (value.indexOf("'account'") != -1) {
					accountMode = true;
					setKeyListener(new DigitsKeyListener());
				}
			}
		}
	}

	void showDate() {
		// dateMode is set first so the setText calls below do not overwrite "value"; the field
		// also stops taking focus.
		dateMode = true;
		setFocusable(false);
		// Assumes "value" and "showFormat" are never null, since both are used without a check.
		String old = element.getPropertyByName("value").trim();
		if (old.length() > 0) {
			String dssss = element.getPropertyByName("showFormat");
			StringBuffer buffer = new StringBuffer();
			if (old.contains("-")) {
				if (!"".equals(dssss) && !dssss.contains("-")) {
					old = old.replace("-", "");
				}
			} else if ("".equals(dssss) || dssss.contains("-")) {
				if (old.length() == 8) {
					buffer.append(old.substring(0, 4)).append("-");
					buffer.append(old.substring(4, 6)).append("-");
					buffer.append(old.substring(6));
					old = buffer.toString();
				}
			}
			setText(old);
		} else {
			setText(getCurrentDate());
		}
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * Because of the input filter, the money and account formats are applied
	 * on focus and on blur.
	 * */
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		if (focused) {
			String onfocus = element.getPropertyByName("onfocus");
			if (onfocus != null && !"".equals(onfocus)) {
				element.runScript(onfocus);
			}
			if (moneyMode) {
				if (element.applyTextStyle() > 0) {
					// Put back here because blur replaced it with an Integer.MAX_VALUE limit so
					// the grouped text would fit.
					setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							element.applyTextStyle()) });
				}
				String string = this.getText().toString().trim()
						.replace(",", "");
				if (string != null && !"".equals(string)) {
					if (!(element.decimalPart == null)
							&& !("".equals(element.decimalPart))) {
						// intPart keeps the '.'. A decimalPart of two digits or fewer, which is
						// what blur stores, leaves the text unchanged, so "1,234.50" becomes
						// "1234.50".
						String intPart = string.substring(0, string.indexOf(".") + 1);
						String ss = element.decimalPart;
						if (ss.length() > 2) {
							ss = ss.substring(0, 2);
							string = intPart + ss;
						}
					} else {
						// With no stored fraction the decimals are dropped: "1,234.00" becomes
						// "1234".
						if (-1 != string.indexOf(".")) {
							string = string.substring(0, string.indexOf(".")); // get the Integer part of the Decimal.
						}
					}
				}
				this.setText(string);
				Selection.setSelection(this.getText(), string.length());
			}
		} else if (!focused) {
			String onblur = element.getPropertyByName("onblur");
			if (onblur != null && !"".equals(onblur)) {
				element.runScript(onblur);
			}
			if (moneyMode) {
				// The limit is lifted so the commas and ".00" are not cut off by "maxleng".
				setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						Integer.MAX_VALUE) });
				DecimalFormat format = new DecimalFormat("#,##0.00");
				format.setGroupingUsed(true);
				String string = this.getText().toString();
				if (string != null && !"".equals(string)) {
					// Up to two fraction digits are kept and saved to decimalPart for the next
					// focus. "1234.567" becomes "1234.56" with decimalPart "56" and shows as
					// "1,234.56". A lone "." becomes ".0" with decimalPart "0" and shows as
					// "0.00".
					if (string.indexOf(".") != -1 && string.length() > 1) {
						String ss = string
								.substring(0, string.indexOf(".") + 1);
						String decimals = string.substring(string.indexOf(".") + 1);
						if (decimals.length() > 2) {
							decimals = decimals.substring(0, 2);
							string = ss + decimals;
						}
						element.decimalPart = decimals;
					} else if (string.indexOf(".") != -1
							&& string.length() == 1) {
						string = string + "0";
						element.decimalPart = string.substring(string.indexOf(".") + 1);
					}
					// Double.parseDouble throws on text that is not a number.
					this.setText(format.format(Double.parseDouble(string)));
				}
			}
			if (accountMode) {
				int slen = element.applyTextStyle();
				// Restores "maxleng", or clears all filters when there is no limit.
				setFilters(slen > 0 ? new InputFilter[] { new InputFilter.LengthFilter(
						slen) } : new InputFilter[0]);
				CharSequence string = this.getText().toString().trim()
						.replace(" ", "");
				// Saves "1234 5678" as "12345678"; earlier edits may have stored the spaced form.
				element.setPropertyByName("value", string.toString());
			}
		}
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}

	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Also called from the EditText constructor, before element is set.
		if (element == null) {
			return;
		}

		// Skips date mode and any time the window is not visible, which includes the setText calls
		// made during construction.
		if (!dateMode && visible) {
			String curStr=String.valueOf(text)==null?"":String.valueOf(text);
			element.setPropertyByName("value", curStr);
		}
		// "onchange" runs on every change, even one that was not copied into "value".
		String onchange = element.getPropertyByName("onchange");
		if (onchange != null && !"".equals(onchange)) {
			element.runScript(onchange);
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The press time is shared by all inputs through static InputElement2.lastTickTime. A
			// press less than jatLag ms after the previous one is swallowed by returning false. A
			// clock that went backwards just resets the stamp.
			if (dateMode) {
				long now = System.currentTimeMillis();
				long diff = now - InputElement2.lastTickTime;
				if (diff < 0) {
					InputElement2.lastTickTime = now;
				} else if (diff < InputElement2.jatLag) {
					InputElement2.lastTickTime = now;
					return false;
				} else {
					InputElement2.lastTickTime = now;
				}
				showDatePicker(activity);
			}
			// Stores the press y in offsetX; each later move scrolls by the distance from it.
			element.offsetX = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			element.scrollByDelta(element.offsetX, event.getY());
			break;
		default:
			return super.onTouchEvent(event);

		}
		// Handled presses and moves still reach EditText's own handling.
		return super.onTouchEvent(event);
	}

	protected void onWindowVisibilityChanged(int visibility) {
		visible = visibility == View.VISIBLE;
		super.onWindowVisibilityChanged(visibility);
	}
}
