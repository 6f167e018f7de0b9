/*
 * Input field element whose value comes from the pressed keys of a custom KeyboardPopupWindow, not
 * from typed characters. It builds a KeyboardEditText as its view and styles that view's border
 * from the border property. It parses -wap style text into an input type number. It scrolls either
 * a showing CustomDialog window or the body view.
 */
package com.zalnolia.tools.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.zalnolia.tools.util.CommonUtil2;

import java.util.Iterator;

/***
 * 输入框
 */

public class InputElement extends HtmlElement {

	/* 用来获取输入框信息的东西 */
	InputMethodManager inputMethodManager;
	Context context;
	KeyboardPopupWindow keyboard;
	/* 输入方式 */
	public int inputType;
	static int currentInputMode;
	int focusIndex = 0;

	/**
	 * 通过这个方法可以获得输入内容
	 */
	@Override
	public String getText2() {
		// Joins the text of each pressed key's drawable in press order; with no keyboard yet the
		// result is empty.
		StringBuffer sb = new StringBuffer();
		// 获得输入的内容
		if (keyboard != null) {
			Iterator pressedIter = keyboard.pressedKeys.iterator();
			while (pressedIter.hasNext()) {
				sb.append(((CenteredDrawableView) pressedIter.next()).getDrawable().text);
			}
			return sb.toString();
		}
		return "";
	}

	public static int computeHeight() {
		// Returns the static input mode shared by all input elements, not a height;
		// KeyboardClickListener treats 3 as a lock on the numeric keyboard.
		return currentInputMode;
	}

	/**
	 * 解析样式中的-wap-input-format和-wap-code-required, 返回输入类型编号
	 */
	int parseInputFormat(Object inputFormat) {
		int inputType = 0;

		if (inputFormat == null) {
			return inputType;
		}
		String str = (String) inputFormat;
		// 需要找到分号的位置
		int index = str.indexOf(";");
		if (index >= 0) {
			// 如果大于0 需要拆分成两段字符串进行检查
			String prefixStr = str.substring(0, index).trim();
			String suffixStr = str.substring(index + 1).trim();
			if (prefixStr.indexOf("-wap-input-format") != -1) {
				if (prefixStr.indexOf("'n'") != -1) {
					return 2;
				} else if (prefixStr.indexOf("'N'") != -1) {
					return 3;
				} else if (prefixStr.indexOf("'date'") != -1) {
					return 4;
				} else if (prefixStr.indexOf("'phone'") != -1) {
					return 5;
				}
			} else if (suffixStr.indexOf("-wap-input-format") != -1) {
				if (suffixStr.indexOf("'n'") != -1) {
					return 2;
				} else if (suffixStr.indexOf("'N'") != -1) {
					return 3;
				} else if (suffixStr.indexOf("'date'") != -1) {
					return 4;
				} else if (suffixStr.indexOf("'phone'") != -1) {
					return 5;
				}
			}
		} else {
			if (str.indexOf("-wap-input-format") != -1) {
				if (str.indexOf("'n'") != -1) {
					return 2;
				} else if (str.indexOf("'N'") != -1) {
					return 3;
				} else if (str.indexOf("'date'") != -1) {
					return 4;
				} else if (str.indexOf("'phone'") != -1) {
					return 5;
				}
			}
		}

		// Reached only when no format value matched; it scans the whole string, so the 7 can come
		// from either side of a semicolon.
		if (str.indexOf("-wap-code-required") != -1) {
			if (str.indexOf("'non-forbiddenCode'") != -1) {
				return 7;
			}
		}
		return inputType;
	}

	/**
	 * 创建编辑框控件
	 */
	@Override
	public void applyLayout(Activity activity, String view) {
		// 创建显示编辑框
		this.view = new KeyboardEditText(this, activity, view);
		this.view.setPadding(CommonUtil2.scaleToWidth(5), 0, 0, 0);
		// 调用基类方法
		super.applyLayout(activity, view);
	}

	@Override
	public void setStyles(Style styles) {
		this.styles = styles;
	}

	public int applyTextStyle() {
		if (this.properties != null) {
			// 输入框的大小，即长度。
			String maxLength = (String) this.properties.get("maxleng");

			if (maxLength != null) {
				// A maxleng that is not an integer throws NumberFormatException; with no maxleng
				// or no properties the length is 6.
				return Integer.parseInt(maxLength);

			}
		}
		return 6;
	}

	@Override
	public void updateLayout() {
		super.updateLayout();

		if (this.view != null) {
			KeyboardEditText editText = (KeyboardEditText) this.view;
			editText.getPaint().setAntiAlias(true);
			// 是否需要带边框
			String border = getPropertyByName("border");
			// Border 0 makes the background transparent, 1 uses the input drawable, and any other
			// value keeps the base background.
			if (border.equals("0")) {
				editText.setBackgroundColor(0);
			}
			if (!TextUtils.isEmpty(border) && border.equalsIgnoreCase("1")) {
				editText.setBackgroundResource(CommonUtil2.getResourceId(getContext(), "input", "drawable"));
			}
		}
	}

	public void scrollPage(int offsetY) {
		if (offsetY == 0) {
			return;
		}
		try {
			// Dialogs come first: each CustomDialog met is recentred and lifted by offsetY (a
			// negative offset resets it to 0), and the first one showing is re-shown, which ends
			// the scroll.
			if (sharedMap != null && sharedMap.size() > 0) {
				boolean needScroll = false;
				Iterator iter = sharedMap.keySet().iterator();
				while (iter.hasNext()) {
					Object obj = sharedMap.get(iter.next());
					if (obj instanceof CustomDialog) {
						CustomDialog customDialog = (CustomDialog) obj;
						Window win = customDialog.getWindow();
						WindowManager.LayoutParams params = win.getAttributes();
						params.gravity = Gravity.CENTER;
						if (offsetY < 0) {
							params.y = 0;
						} else {
							params.y = -offsetY;
						}
						params.x = 0;
						win.setAttributes(params);
						if (customDialog.isShowing()) {
							customDialog.show();
							needScroll = true;
							break;
						}
					}
				}
				if (needScroll) {
					return;
				}
			}
			for (Object element : allElements) {
				if (element instanceof HtmlElement) {
					HtmlElement e = (HtmlElement) element;
					String tag = e.getTagName();
					if (TextUtils.isEmpty(tag)) {
						continue;
					}
					if (tag.equals("body")) {
						View bodyView = e.view;
						// scrollBy is relative: with scrollY 0 and offsetY 120 the body moves to
						// 120, and a repeat call then sees 120 and returns.
						int tmpOffsetY = bodyView.getScrollY();
						if (tmpOffsetY != offsetY) {
							bodyView.scrollBy(0, offsetY);
						} else {
							return;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
