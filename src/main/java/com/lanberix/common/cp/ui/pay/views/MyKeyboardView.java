package com.lanberix.common.cp.ui.pay.views;

import android.content.Context;
import android.os.Build;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.lanberix.common.cons.ConstantCenter;
import com.lanberix.common.encrypt.NewPwdEncTool;
import com.lanberix.hxlife.R;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Secure keypad of the no-card pay screen. The ten digit keys are reshuffled each time it opens;
 * the digits typed for each registered field are kept here, the field itself only shows one "*"
 * per digit.
 */
public class MyKeyboardView extends LinearLayout {

	public interface OnOkListener {
		void onOk();
	}

	private int[] buttonIds = { R.id.Button1, R.id.Button2, R.id.Button3, R.id.Button4,
			R.id.Button5, R.id.Button6, R.id.Button7, R.id.Button8, R.id.Button9,
			R.id.Button10 };
	/**
	 * A drawable's index in this array is the digit it shows, the same order as in
	 * MyKeyBoardWebView.
	 */
	private int[] numberImages = { R.drawable.c6f057b86584942e415435ffb1fa93d4_n,
			R.drawable.a98d51a19d8a121ce581499d7b701668_n,
			R.drawable.bcbe3365e6ac95ea2c0343a2395834dd_n,
			R.drawable.a10dcbbf4cce62f762a2aaa148d556bd_n,
			R.drawable.a50a141f12de6341fba65b0ad0433500_n,
			R.drawable.a5de21c670ae7c3f6f3f1f37029303c9_n,
			R.drawable.fae0b27c451c728867a567e8c1bb4e53_n,
			R.drawable.f1c1592588411002af340cbaedd6fc33_n,
			R.drawable.aa113ef6b61820daa5611c870ed8d5ee_n,
			R.drawable.b706835de79a2b4e80506f582af3676a_n };
	private int[] number2Keys = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
	// 每个输入框对应的明文数字
	private Map<EditText, String> inputs = new HashMap<EditText, String>();
	private EditText currentEdit;
	private int inputLength = 6;
	private OnOkListener okListener;

	public MyKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.lanberix_layout_pay_keyboard, this);
		findViewById(R.id.hidden).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
			}
		});
		for (int i = 0; i < buttonIds.length; i++) {
			findViewById(buttonIds[i]).setOnClickListener(numberClickListener);
		}
		findViewById(R.id.ButtonC).setOnClickListener(clearClickListener);
		findViewById(R.id.ButtonOK).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (okListener != null) {
					okListener.onOk();
				}
			}
		});
		shuffleKeys();
	}

	private View.OnClickListener numberClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String input = getInputText(currentEdit);
			// Presses past the field's length are dropped.
			if (input.length() >= inputLength) {
				return;
			}
			setInput(currentEdit, input + v.getTag());
		}
	};

	private View.OnClickListener clearClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String input = getInputText(currentEdit);
			if (input.length() > 0) {
				setInput(currentEdit, input.substring(0, input.length() - 1));
			}
		}
	};

	private void setInput(EditText editText, String input) {
		inputs.put(editText, input);
		StringBuilder mask = new StringBuilder();
		for (int i = 0; i < input.length(); i++) {
			mask.append('*');
		}
		editText.setText(mask);
		editText.setSelection(mask.length());
	}

	// 随机打乱数字键的排列
	private void shuffleKeys() {
		Random random = new SecureRandom();
		for (int i = 9; i > 0; i--) {
			int j = random.nextInt(i + 1);
			int tmp = number2Keys[i];
			number2Keys[i] = number2Keys[j];
			number2Keys[j] = tmp;
		}
		for (int i = 0; i < 10; i++) {
			ImageView imgView = (ImageView) findViewById(buttonIds[i]);
			imgView.setImageResource(numberImages[number2Keys[i]]);
			imgView.setTag(Integer.valueOf(number2Keys[i]));
			imgView.setBackgroundResource(R.drawable.lanberix_pic_num_style);
		}
	}

	public void setOnOkListener(OnOkListener listener) {
		this.okListener = listener;
	}

	/**
	 * Digits accepted for the field the keypad opens on next.
	 */
	public void setInputLength(int length) {
		this.inputLength = length;
	}

	/**
	 * The field takes its digits from this keypad only, never from the system keyboard.
	 */
	public void registerEditText(EditText editText) {
		if (Build.VERSION.SDK_INT >= 21) {
			editText.setShowSoftInputOnFocus(false);
		} else {
			editText.setInputType(InputType.TYPE_NULL);
		}
		inputs.put(editText, "");
	}

	/**
	 * Opens the keypad on editText, reshuffled when it was hidden, and scrolls the form so that
	 * passwordArea stays in sight above it.
	 */
	public void showKeyboard(EditText editText, final ScrollView scrollView, final View passwordArea) {
		currentEdit = editText;
		if (getVisibility() != View.VISIBLE) {
			shuffleKeys();
			setVisibility(View.VISIBLE);
		}
		editText.requestFocus();
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.smoothScrollTo(0, passwordArea.getTop());
			}
		});
	}

	/**
	 * Hiding keeps the digits typed so far.
	 */
	public void hideKeyboard() {
		setVisibility(View.GONE);
	}

	public void clearInput(EditText editText) {
		setInput(editText, "");
	}

	/**
	 * The digits typed into editText. A field emptied from outside (setText("")) has lost its
	 * digits too: only as many digits count as the field shows masks.
	 */
	public String getInputText(EditText editText) {
		String input = inputs.get(editText);
		int shown = editText.getText().length();
		return shown < input.length() ? input.substring(0, shown) : input;
	}

	/**
	 * PIN block of the digits typed into editText with cardNo, under the pay key.
	 */
	public String encryptPassword(EditText editText, String cardNo) {
		return new NewPwdEncTool(1, ConstantCenter.cpPwdModulus, ConstantCenter.cpPwdExponent)
				.encrypt(getInputText(editText), cardNo, "P");
	}
}
