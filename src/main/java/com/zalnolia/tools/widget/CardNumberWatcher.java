/*
 * Reformats card-number input as it is typed. beforeTextChanged counts the old spaces, and
 * onTextChanged copies the new text and arms formatting when the length changed and exceeds 3.
 * afterTextChanged strips spaces, adds one after each four digits, moves the cursor past any new
 * spaces and writes the text back. Because formatting is still true when that setText re-enters
 * onTextChanged, the flag is cleared there and the nested afterTextChanged does nothing.
 */
package com.zalnolia.tools.widget;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

/**
 * Groups card numbers into blocks of four digits separated by spaces.
 * */
class CardNumberWatcher implements TextWatcher {
	final EditTextView editor;
	int previousLength;
	int currentLength;
	boolean formatting;
	int cursor;
	private StringBuffer text;
	private char[] chars;
	int spaceCount;

	CardNumberWatcher(EditTextView tv) {
		editor = tv;
		previousLength = 0;
		currentLength = 0;
		formatting = false;
		cursor = 0;
		text = new StringBuffer();
		spaceCount = 0;
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (formatting) {

			cursor = editor.getSelectionEnd();
			for (int i = 0; i < text.length();) {
				if (text.charAt(i) == ' ') {
					text.deleteCharAt(i);
				} else {
					++i;
				}
			}
			int spcCount = 0;
			for (int i = 0; i < text.length(); i++) {
				// The indices are checked after earlier inserts, so each one lands right after a
				// four-digit block: "123456789" becomes "1234 5678 9". Grouping stops after five
				// spaces.
				if (4 == i || 9 == i || 14 == i || 19 == i || 24 == i) {
					text.insert(i, ' ');
					++spcCount;
				}
			}
			// The cursor only moves forward; when spaces disappear it stays put.
			if (spcCount > spaceCount) {
				cursor += (spcCount - spaceCount);
			}
			chars = new char[text.length()];
			text.getChars(0, text.length(), chars, 0);
			String r = text.toString();
			if (cursor > r.length()) {
				cursor = r.length();
			} else if (cursor < 0) {
				cursor = r.length();
			}
			// applyTextStyle gives the "maxleng" limit, and 0 or less means no limit. Longer text
			// pins the cursor at the limit, but setText runs in both branches.
			if (editor.element.applyTextStyle() <= 0 || r.length() <= editor.element.applyTextStyle()) {
				editor.setText(r);
			} else {
				cursor = editor.element.applyTextStyle();
				editor.setText(r);
			}
			Selection.setSelection(editor.getText(), cursor);

			formatting = false;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		previousLength = s.length();
		if (text.length() > 0) {
			text.delete(0, text.length());
		}
		spaceCount = 0;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == ' ') {
				++spaceCount;
			}
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		currentLength = s.length();
		// Text over the limit is not copied and leaves formatting unchanged.
		if (editor.element.applyTextStyle() <= 0 || currentLength <= editor.element.applyTextStyle()) {
			text.append(s.toString());
			if ((currentLength != previousLength) && (currentLength > 3)
					&& !formatting) {
				formatting = true;
			} else {
				formatting = false;
			}
		}
	}
}
