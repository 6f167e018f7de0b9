/*
 * Popup window that shows a custom on-screen keyboard for an InputElement in numeric, lowercase or
 * uppercase mode. The constructor inflates the keyboard layout. rebuildKeys then fills the row
 * container with key views labelled by a TextShuffler over the mode's characters, and
 * measureHeight fixes the height the window reports. One shared KeyboardClickListener reads and
 * changes mode, pressedKeys, inputBuffer and maxLength, and calls rebuildKeys or dismiss.
 */
package com.zalnolia.tools.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.zalnolia.tools.util.CommonUtil2;
import com.zalnolia.tools.util.TextShuffler;

import java.util.ArrayList;

/**
 * 用来展示键盘的PopupWindow
 */

public class KeyboardPopupWindow extends PopupWindow {
	private Button hide;
	private LinearLayout keyboard;
	private final String lowerStr[] = new String[] { "q", "w", "e", "r", "t", "y", "u", "i", "o", "p", "a", "s", "d", "f", "g", "h", "j",
			"k", "l", "z", "x", "c", "v", "b", "n", "m" };
	private final String UpperStr[] = new String[] { "Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P", "A", "S", "D", "F", "G", "H", "J",
			"K", "L", "Z", "X", "C", "V", "B", "N", "M" };
	private final String numStrs[] = new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9", "0" };
	/**
	 * Key views in press order; InputElement.getText2 reads their drawable text to build the
	 * entered value.
	 */
	public ArrayList pressedKeys = new ArrayList();
	Context context;
	/**
	 * One of num, abc or ABC; any value other than num or ABC builds the lowercase keyboard.
	 */
	String mode;
	InputElement inputElement;
	/**
	 * Holds one '*' per pressed key, and is the text the input's view displays.
	 */
	StringBuffer inputBuffer = new StringBuffer();

	/**
	 * KeyboardClickListener compares clicked ids against the literal values 1000, 1001 and 1002
	 * for shift, OK and delete.
	 */
	private int shiftId = 1000;
	private int strokeId = 1001;
	private int backId = 1002;
	Button switchButton;
	int maxLength;

	/**
	 * Order matters: rebuildKeys() fills the keyboard layout that init() looks up, and getHeight()
	 * relies on measureHeight() having run.
	 */
	public KeyboardPopupWindow(Context context, String mode, InputElement inputElement, int maxleng, int defStyle) {
		super(context, null, 0, defStyle);
		this.context = context;
		this.mode = mode;
		this.inputElement = inputElement;
		maxLength = maxleng;
		// The clickListener field initializer runs before this body, so init() and the key
		// builders already have a listener to attach.
		init();
		rebuildKeys();
		measureHeight();
	}

	/**
	 * 初始化布局
	 */
	private void init() {
		// The inflated layout supplies the hide button, the numorstr switch button and the
		// keyboard container that rebuildKeys fills.
		View contentView = LayoutInflater.from(context).inflate(
				CommonUtil2.getResourceId(context, "keyboard", "layout"), null);
		setContentView(contentView);
		contentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		contentView.setBackgroundDrawable(null);

		hide = (Button) contentView.findViewById(CommonUtil2.getResourceId(context, "hide", "id"));
		hide.setOnClickListener(clickListener);

		switchButton = (Button) contentView.findViewById(CommonUtil2.getResourceId(context, "numorstr", "id"));
		switchButton.setOnClickListener(clickListener);
		RelativeLayout rl = (RelativeLayout) contentView.findViewById(CommonUtil2.getResourceId(context, "relativeLayout", "id"));

		keyboard = (LinearLayout) contentView.findViewById(CommonUtil2.getResourceId(context, "keyboard", "id"));

	}

	/**
	 * 重新构造键盘
	 */
	public TextShuffler keyPad = null;

	final void rebuildKeys() {
		// Old keys are cleared first, and a new TextShuffler is created on each rebuild to feed
		// keyPad.next().
		keyboard.removeAllViews();

		if (mode.equals("num")) {
			keyPad = new TextShuffler(context, numStrs);
			initNumKey();
		} else {
			if (mode.equals("ABC")) {
				keyPad = new TextShuffler(context, UpperStr);
			} else {
				keyPad = new TextShuffler(context, lowerStr);
			}
			initLetterKey();
		}
	}

	/**
	 * 构造字母键盘
	 */
	private void initLetterKey() {
		int row = 0;
		int col = 0;
		// Rows 0 and 1 take 10 letters each. numberPerRow drops to 9 after row 1, so row 2 has
		// shift at column 0, delete at 7, OK at 8 and letters in columns 1 to 6, giving 20 + 6 =
		// 26 letters.
		int numberPerRow = 10;
		int style = CommonUtil2.getResourceId(context, "str_style", "drawable");
		int shiftStyle = CommonUtil2.getResourceId(context, "str_up_style", "drawable");
		int backStyle = CommonUtil2.getResourceId(context, "str_ok_style", "drawable");
		int strokeStyle = CommonUtil2.getResourceId(context, "str_del_style", "drawable");
		for (row = 0; row < 3; row++) {
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setGravity(Gravity.CENTER_VERTICAL);
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			linearParams.weight = 1;
			for (col = 0; col < numberPerRow; col++) {
				LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						CommonUtil2.scaleHeightToPx(45));
				layoutParams2.weight = 1;
				CenteredDrawableView centeredDrawableView = new CenteredDrawableView(context, style);
				centeredDrawableView.setOnClickListener(clickListener);
				if (row == 0 || row == 1) {
					centeredDrawableView.setDrawable(keyPad.next());
					centeredDrawableView.setBackgroundResource(style);
				} else if (row == 2) {
					if (row == 2 && col == 0) {
						centeredDrawableView.setId(shiftId);
						centeredDrawableView.setBackgroundResource(shiftStyle);
					} else if (row == 2 && col == numberPerRow - 1) {
						centeredDrawableView.setId(strokeId);
						centeredDrawableView.setText("OK");
						centeredDrawableView.setBackgroundResource(backStyle);
						// OK is weighted three times as wide as a letter key.
						layoutParams2.weight = 3;
					} else if (row == 2 && col == numberPerRow - 2) {
						centeredDrawableView.setId(backId);
						centeredDrawableView.setBackgroundResource(strokeStyle);
					} else {
						// In row 2 this index runs 19 to 24, always under 26, so every middle slot
						// gets a letter.
						if (row * numberPerRow + col < 26) {
							centeredDrawableView.setDrawable(keyPad.next());
							centeredDrawableView.setBackgroundResource(style);
						}
					}
				}
				linearLayout.addView(centeredDrawableView, layoutParams2);
			}
			if (row == 1) {
				numberPerRow = 9;
			}
			keyboard.addView(linearLayout, linearParams);
		}
		keyboard.setPadding(CommonUtil2.scaleToWidth(10), CommonUtil2.scaleToWidth(15), CommonUtil2.scaleToWidth(10),
				CommonUtil2.scaleToWidth(10));

	}

	/**
	 * 构造数字键盘
	 */

	private void initNumKey() {
		int row = 0;
		int col = 0;
		// A 3 by 4 grid: digits fill the slots where row * 4 + col is under 10, which is rows 0
		// and 1 plus columns 0 and 1 of row 2. Row 2 ends with delete at column 2 and OK at column
		// 3.
		int numberPerRow = 4;
		int backStyle = CommonUtil2.getResourceId(context, "str_style", "drawable");
		int strokeStyle = CommonUtil2.getResourceId(context, "num_ok_style", "drawable");
		int backChinese = CommonUtil2.getResourceId(context, "num_del_style", "drawable");
		int style = CommonUtil2.getResourceId(context, "num_style", "drawable");
		for (row = 0; row < 3; row++) {

			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setGravity(Gravity.CENTER_VERTICAL);
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			linearParams.weight = 1;
			for (col = 0; col < numberPerRow; col++) {
				LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						CommonUtil2.scaleHeightToPx(45));
				CenteredDrawableView centeredDrawableView = new CenteredDrawableView(context, backStyle);
				centeredDrawableView.setTextColor(Color.BLACK);
				centeredDrawableView.setTextSize(18);
				centeredDrawableView.setOnClickListener(clickListener);
				layoutParams2.weight = 1;
				if (row == 2 && col == 3) {
					centeredDrawableView.setId(strokeId);
					centeredDrawableView.setText("OK");
					centeredDrawableView.setBackgroundResource(strokeStyle);
				} else if (row == 2 && col == 2) {
					centeredDrawableView.setId(backId);
					centeredDrawableView.setBackgroundResource(backChinese);
				} else {
					if (row * numberPerRow + col < 10) {
						centeredDrawableView.setDrawable(keyPad.next());
						centeredDrawableView.setBackgroundResource(style);
					}

				}
				linearLayout.addView(centeredDrawableView, layoutParams2);
			}

			keyboard.addView(linearLayout, linearParams);
		}
		keyboard.setPadding(CommonUtil2.scaleToWidth(10), CommonUtil2.scaleToWidth(15), CommonUtil2.scaleToWidth(10),
				CommonUtil2.scaleToWidth(10));
	}

	/**
	 * 初始化高度
	 */
	private int keyboardHeight;

	public void measureHeight() {
		// 默认高度,图片加载失败时使用
		keyboardHeight = 220;
		try {
			Bitmap keyboardBg = CommonUtil2.loadBitmap(context, "keyboardbg");
			Bitmap abc123Image = CommonUtil2.loadBitmap(context, "abc123");
			// The height is the background image plus the switch-button image; both bitmaps are
			// recycled because only their sizes are needed.
			keyboardHeight = keyboardBg.getHeight() + abc123Image.getHeight();
			if (!keyboardBg.isRecycled()) {
				keyboardBg.recycle();
			}
			if (!abc123Image.isRecycled()) {
				abc123Image.recycle();
			}
		} catch (Exception e) {
			CommonUtil2.logException(e);
		}
	}

	@Override
	public int getHeight() {
		return keyboardHeight;
	}

	/**
	 * One listener instance serves the hide button, the switch button and every key view.
	 */
	private View.OnClickListener clickListener = new KeyboardClickListener(this);

}
