/*
 * Shows a numeric keypad with its ten digit keys shuffled, collects a PIN of up to maxLength
 * digits and hands it back to the caller. The typed digits live in inputPassword, while the
 * EditText shows one asterisk per digit, so the two keep the same length. On OK the PIN goes into
 * the static resultMap under the caller's key, and the result intent carries only that key, so the
 * caller reads the PIN from resultMap.
 */
package com.lanberix.common.keyboard.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanberix.common.util.ToastUtil;
import com.lanberix.hxlife.R;

import java.util.HashMap;
import java.util.Map;

public class KeyBoardActivity extends Activity {
	
	String inputPassword;
	EditText passwordView;
	private String receiveFun;
	private String key;
	private int resultCode;
	
	/**
	 * Shared by every instance and keyed by the caller's key extra. onCreate stores an empty
	 * string there first, so a read before OK finds an empty string rather than an older PIN.
	 */
	public static Map resultMap=new HashMap();

	private int[] buttonIds = { R.id.Button1, R.id.Button2, R.id.Button3,
			R.id.Button4, R.id.Button5, R.id.Button6, R.id.Button7,
			R.id.Button8, R.id.Button9, R.id.Button10 };

	private int[] digitOrder = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
	int maxLength = 6;
	private View.OnClickListener digitListener =

	new View.OnClickListener() {
		public void onClick(View v) {
			String pw = passwordView.getText().toString();
			// A maxLength of zero or less turns the length limit off.
			if (maxLength > 0) {
				if (pw.length() >= maxLength)
					return;
			}

			Button digitBtn = (Button) v;
			String digit = digitBtn.getText().toString();
			inputPassword = inputPassword + digit;

			// the field only shows a mask, the digits are kept in inputPassword
			pw = pw + "*";
			passwordView.setText(pw);
			passwordView.setSelection(inputPassword.length());
		}
	};

	private View.OnClickListener clearListener =

	new View.OnClickListener() {
		public void onClick(View v) {
			String pw = passwordView.getText().toString();
			if (pw.length() > 0) {
				passwordView.setText(pw.subSequence(0, pw.length() - 1));
				// Trims by the mask's length, which relies on the mask and inputPassword staying
				// equal in length.
				inputPassword = inputPassword.substring(0, pw.length() - 1);
				passwordView.setSelection(inputPassword.length());
			}
		}
	};

	private View.OnClickListener okListener =

	new View.OnClickListener() {
		public void onClick(View v) {
			// The digit listener stops at maxLength, so passing this check means exactly maxLength
			// digits were entered.
			if (inputPassword.length() < maxLength) {
				ToastUtil.showTextToast(KeyBoardActivity.this, "请输入6位密码", false);
			} else {
				finishWithResult();
			}

		}
	};
	
	final void finishWithResult() {
		resultMap.put(key, inputPassword);
		
		Intent result = new Intent();
		result.putExtra("functionName", receiveFun);
		result.putExtra("resultData", key);
		
		setResult(resultCode, result);
		finish();
	}

	// places the digits on the keys in a random order
	public void shuffleDigits() {
		int idx;
		java.security.SecureRandom rnd = new java.security.SecureRandom();

		// Each position from the last down to 1 swaps with a position drawn from 0 to i minus 1,
		// because nextInt(i) excludes i. digitOrder is a field, so each call starts from the
		// previous order, and since the digit listener reads the button text, pressing a key
		// enters whatever digit was placed on it.
		for (int i = digitOrder.length - 1; i > 0; i--) {

			idx = rnd.nextInt(i);
			int temp = digitOrder[i];
			digitOrder[i] = digitOrder[idx];
			digitOrder[idx] = temp;
		}

		for (int i = 0; i < digitOrder.length; i++) {
			Button digitBtn = (Button) this.findViewById(buttonIds[i]);
			digitBtn.setText("" + digitOrder[i]);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lanberix_layout_keyboard_input);

		resultCode = this.getIntent().getIntExtra("resultCode", 0);
		receiveFun = this.getIntent().getStringExtra("receiveFun");
		key = this.getIntent().getStringExtra("key");
		
		resultMap.put(key, "");
		inputPassword = "";
		passwordView =  (EditText)this.findViewById(R.id.password);
		passwordView.setText(inputPassword);
		for (int i = 0; i < buttonIds.length; i++) {

			Button digitBtn = (Button) this.findViewById(buttonIds[i]);
			digitBtn.setOnClickListener(digitListener);
		}
		Button clearBtn = (Button) this.findViewById(R.id.ButtonC);
		clearBtn.setOnClickListener(clearListener);
		Button okBtn = (Button) this.findViewById(R.id.ButtonOK);
		okBtn.setOnClickListener(okListener);
		shuffleDigits();
	}
}
