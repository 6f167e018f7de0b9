/*
 * Click handler shared by every key of a KeyboardPopupWindow, dispatching on the clicked view's
 * id. Hide and OK dismiss the popup. The switch and shift keys change the mode and rebuild the
 * keys. Delete drops the last key. Any other view counts as a character key: the key view goes
 * into pressedKeys and one '*' goes into the buffer that the input's text view shows.
 */
package com.zalnolia.tools.widget;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnolia.tools.util.CommonUtil2;

class KeyboardClickListener implements View.OnClickListener {
	final KeyboardPopupWindow keyboard;

	KeyboardClickListener(KeyboardPopupWindow keyboard) {
		this.keyboard = keyboard;
	}

	@Override
	public void onClick(View view) {
		int hideId = CommonUtil2.getResourceId(keyboard.context, "hide", "id");
		int numberSwitchId = CommonUtil2.getResourceId(keyboard.context, "numorstr", "id");
		int numberId = CommonUtil2.getResourceId(keyboard.context, "abc123", "drawable");
		int letterDrawId = CommonUtil2.getResourceId(keyboard.context, "abc", "drawable");

		TextView textView = (TextView) keyboard.inputElement.view;
		if (view.getId() == hideId) {
			keyboard.dismiss();
		} else if (view.getId() == numberSwitchId) { // 数字/字母键盘切换按钮
			if (keyboard.mode.equals("num")) {
				// Input mode 3 keeps the numeric keyboard, so the switch click is ignored.
				if (InputElement.computeHeight() == 3) {
					return;
				}
				keyboard.mode = "abc";
				keyboard.switchButton.setBackgroundResource(numberId);
			} else {
				keyboard.mode = "num";
				keyboard.switchButton.setBackgroundResource(letterDrawId);
			}
			keyboard.rebuildKeys();
		} else if (view.getId() == 1000) { // 大小写切换按钮
			if (keyboard.mode.equals("abc")) {
				keyboard.mode = "ABC";
			} else {
				keyboard.mode = "abc";
			}
			keyboard.rebuildKeys();
		} else if (view.getId() == 1001) { // ok按钮
			keyboard.dismiss();

		} else if (view.getId() == 1002) { // 删除按钮
			if (keyboard.pressedKeys != null && keyboard.pressedKeys.size() != 0) {
				// pressedKeys and inputBuffer grow and shrink together, one entry and one '*' per
				// key, so both lose their last item.
				keyboard.pressedKeys.remove(keyboard.pressedKeys.size() - 1);
				keyboard.inputBuffer.deleteCharAt(keyboard.inputBuffer.length() - 1);
				textView.setText(keyboard.inputBuffer.toString().trim());
				textView.postInvalidate();
			}
		} else {
			// maxLength 0 means no limit; at the limit the key is ignored but the text is still
			// refreshed.
			if (keyboard.maxLength == 0 || textView.length() < keyboard.maxLength) {
				keyboard.pressedKeys.add((CenteredDrawableView) view);
				keyboard.inputBuffer.append("*");
			}
			textView.setText(keyboard.inputBuffer.toString().trim());
			textView.postInvalidate();
		}
		if (keyboard.inputBuffer != null && keyboard.inputBuffer.length() != 0) {
			EditText editText = (EditText) textView;
			editText.setSelection(keyboard.inputBuffer.length());

		}
	}
}
