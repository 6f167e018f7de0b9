/*
 * Number pad for PIN-style input whose ten digit buttons are placed in a random order. The
 * constructor inflates the layout, scales its margins to the screen and wires up the digit, clear,
 * OK and hide buttons, then shuffles. Each digit button carries its image resource id as a tag,
 * and digitOf turns that id back into a digit. When recording is on, key presses are stored in the
 * static inputs map under the current key, capped at maxLength. Callers choose a mode with either
 * setCallback or bindInput before any presses reach them.
 */
package com.lanberix.common.cp.ui.pay.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanberix.common.cp.callback.KeyBoardNumCallback;
import com.lanberix.common.util.CommonUtil;
import com.lanberix.common.util.ShellCommand;
import com.lanberix.hxlife.R;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class MyKeyBoardWebView extends LinearLayout {
    private Context context;
    private View keyboardView;
    /**
     * Button slots in screen order; shuffleKeys decides which digit each slot shows.
     */
    private int[] buttonIds = { R.id.Button1, R.id.Button2, R.id.Button3, R.id.Button4,
	    R.id.Button5, R.id.Button6, R.id.Button7, R.id.Button8, R.id.Button9,
	    R.id.Button10 };
    /**
     * Entry i is the image for digit i; digitOf relies on this order to map an image back to its
     * digit.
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
    /**
     * Maps slot position to digit; it starts as 0 to 9 in order and is shuffled in place.
     */
    private int[] number2Keys = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
    private ImageView hiddenView;
    private OnOkListener okListener;
    KeyBoardNumCallback callback;
    /**
     * Static, so stored input is shared by all keyboards in the process and outlives a single
     * view; each field's digits live under its own key.
     */
    public static Map inputs = new HashMap();
    int maxLength = 6;
    boolean recordInput = true;
    String key;

    public MyKeyBoardWebView(Context context, AttributeSet attr) {
	super(context, attr);
	this.context = context;
	LayoutInflater layoutInflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	if (layoutInflater == null)
	    return;
	keyboardView = layoutInflater.inflate(
		R.layout.lanberix_layout_pay_keyboard, this);
	if (keyboardView == null)
	    return;
	View linearLayout = (View) keyboardView
		.findViewById(R.id.LinearLayout1);
	// -1 and -2 are MATCH_PARENT and WRAP_CONTENT; margins scale with CommonUtil's screen factors,
	// e.g. a scale of 1.5 gives 22-pixel top and bottom and 30-pixel side margins.
	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
		-1, -2);
	layoutParams.topMargin = ((int) (15.0F * CommonUtil.screenScaleY));
	layoutParams.bottomMargin = ((int) (15.0F * CommonUtil.screenScaleY));
	layoutParams.leftMargin = ((int) (20.0F * CommonUtil.screenScaleX));
	layoutParams.rightMargin = ((int) (20.0F * CommonUtil.screenScaleX));
	linearLayout.setLayoutParams(layoutParams);
	// 拦截点击，避免点击键盘空白处穿透
	linearLayout.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {

	    }
	});
	this.hiddenView = ((ImageView) this.keyboardView
		.findViewById(R.id.hidden));
	this.hiddenView.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		MyKeyBoardWebView.this.hide();
	    }

	});
	for (int i = 0; i < this.buttonIds.length; i++) {
	    ImageView imageView = (ImageView) this.keyboardView
		    .findViewById(this.buttonIds[i]);
	    imageView.setOnClickListener(numberClickListener);

	}
	Button button = (Button) this.keyboardView.findViewById(R.id.ButtonC);
	button.setOnClickListener(clearClickListener);
	button = (Button) this.keyboardView.findViewById(R.id.ButtonOK);
	button.setOnClickListener(okClickListener);
	shuffleKeys();
    }

    // 由数字图片资源 id 反查对应的数字
    private String digitOf(int resId) {
	for (int i = 0; i < numberImages.length; i++) {
	    if (resId == numberImages[i]) {
		// The array index is the digit, so a tag equal to numberImages[3] gives "3"; an id not
		// found falls back to "0".
		return i + "";
	    }
	}
	return "0";
    }

    private OnClickListener numberClickListener = new View.OnClickListener() {
	@Override
	public void onClick(View v) {
	    if (callback != null) {
		int resId = ((Integer) ((ImageView) v).getTag()).intValue();
		String digit = digitOf(resId);
		if (recordInput) {
		    String input = "";
		    if (inputs.containsKey(key)) {
			input = (String) inputs.get(key);
		    }
		    // Once maxLength digits are stored, further presses are dropped and the callback
		    // is not told.
		    if (input.length() >= maxLength) {
			return;
		    }
		    input = input + digit;
		    inputs.put(key, input);
		}
		callback.onKeyInput(digit);
	    }
	}
    };
    private OnClickListener clearClickListener = new View.OnClickListener() {
	@Override
	public void onClick(View v) {
	    if (callback != null) {
		if (recordInput) {
		    String input = "";
		    if (inputs.containsKey(key)) {
			input = (String) inputs.get(key);
		    }
		    // With nothing stored, clear returns early and onClear is not called either.
		    if (input.length() <= 0) {
			return;
		    }
		    input = input.subSequence(0, input.length() - 1)
			    .toString();
		    inputs.put(key, input);
		}
		callback.onClear();
	    }
	}
    };
    private OnClickListener okClickListener = new View.OnClickListener() {
	@Override
	public void onClick(View v) {
	    if (okListener != null) {
		okListener.onOk();
	    }
	}
    };

    // 随机打乱数字键的排列
    public void shuffleKeys() {
	Random random = new SecureRandom();
	// Fisher-Yates shuffle: for i from 9 down to 1, swap slot i with a random slot in 0..i, giving
	// each of the ten digits an equal chance of landing in each slot.
	for (int i = 9; i > 0; i--) {
	    int j = random.nextInt(i + 1);
	    int tmp = number2Keys[i];
	    number2Keys[i] = number2Keys[j];
	    number2Keys[j] = tmp;
	}
	for (int i = 0; i < 10; i++) {
	    ImageView imgView = (ImageView) this.keyboardView
		    .findViewById(buttonIds[i]);
	    imgView.setImageResource(numberImages[number2Keys[i]]);
	    imgView.setTag(numberImages[number2Keys[i]]);
	    // The background drawable chosen depends on whether ShellCommand reports the device as
	    // rooted.
	    if (ShellCommand.isRooted()) {
		imgView.setBackgroundResource(R.drawable.lanberix_pic_num_normal);
	    } else {
		imgView.setBackgroundResource(R.drawable.lanberix_pic_num_style);
	    }
	}
    }

    public void setCallback(KeyBoardNumCallback callback) {
	// Callback-only mode: presses are passed on but not stored, so maxLength does not limit them.
	recordInput = false;
	this.callback = callback;
    }

    public void bindInput(KeyBoardNumCallback callback, String key,
	    int maxLength) {
	recordInput = true;
	this.callback = callback;
	this.key = key;
	// A maxLength of 0 resets the stored input for this key to empty; any other value keeps what
	// is stored and becomes the key's length.
	if (maxLength == 0) {
	    inputs.put(this.key, "");
	} else {
	    this.maxLength = maxLength;
	}
    }

    public interface OnOkListener {
	void onOk();
    }

    public void setOnOkListener(OnOkListener listener) {
	this.okListener = listener;
    }

    public void show() {
	// Reshuffles only when the keyboard is becoming visible, so calling show again while it is
	// shown keeps the layout the user is already typing on.
	if (getVisibility() != View.VISIBLE) {
	    shuffleKeys();
	    setVisibility(View.VISIBLE);
	}
    }

    public void hide() {
	setVisibility(View.GONE);
    }
}
