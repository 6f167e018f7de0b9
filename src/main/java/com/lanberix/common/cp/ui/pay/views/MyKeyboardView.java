package com.lanberix.common.cp.ui.pay.views;
// SKELETON (issue 9): replaced by the real class in issue 9.

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class MyKeyboardView extends LinearLayout {
	public interface OnOkListener {
		void onOk();
	}

	public MyKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnOkListener(OnOkListener listener) {
	}

	public void setInputLength(int length) {
	}

	public void registerEditText(EditText editText) {
	}

	public void showKeyboard(EditText editText, ScrollView scrollView, View passwordArea) {
	}

	public void hideKeyboard() {
	}

	public void clearInput(EditText editText) {
	}

	public String getInputText(EditText editText) {
		throw new UnsupportedOperationException("issue 9");
	}

	public String encryptPassword(EditText editText, String cardNo) {
		throw new UnsupportedOperationException("issue 9");
	}
}
