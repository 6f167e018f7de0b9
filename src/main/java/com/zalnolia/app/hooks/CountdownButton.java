/*
 * A centered, focusable text view that shows a countdown item and sends clicks to
 * CountdownClickListener, which starts countdowns on its CountdownHandler. It reads the item's
 * enabled state and color style when drawing, and on touch it sets the item's pressed flag so the
 * item can swap its background bitmaps.
 */
package com.zalnolia.app.hooks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.zalnolia.tools.util.CommonUtil2;
import com.zalnolia.tools.widget.ComponentHolder;
import com.zalnolia.tools.widget.HtmlElement;

public class CountdownButton extends TextView implements ComponentHolder {
	
	final CountdownItem item;
	Handler handler = new CountdownHandler(this);
	
	public CountdownButton(CountdownItem item, Context context,
			String deviceID) {
		super(context);
		this.item = item;
		setGravity(Gravity.CENTER);
		setFocusable(true);
		setFocusableInTouchMode(true);
		setOnClickListener(new CountdownClickListener(this));
	}

	@Override
	public HtmlElement getComponent() {
		return item;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!item.isEnabled())
			setTextColor(Color.GRAY);
		else {
			String temporyCol = item.styles == null ? null : item.styles.getAttribute("color");
			setTextColor(HtmlElement.textColor);
			if (temporyCol != null && !temporyCol.equals("")) {
				int temporyColor = CommonUtil2.parseColor(temporyCol);
				setTextColor(temporyColor);
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;
		// While the view is disabled, as during a countdown, the touch is consumed without calling
		// super, so no click reaches the listener.
		if (isEnabled()) {
			requestFocus();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				item.pressed = true;
				item.applyBackground();
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// On release or cancel, the soft keyboard is hidden from whichever view in the
				// activity holds focus, and then the normal background is restored.
				InputMethodManager manager = (InputMethodManager) item.getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (manager != null && item.getActivity().getCurrentFocus() != null)
					manager.hideSoftInputFromWindow(item.getActivity().getCurrentFocus()
							.getApplicationWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				item.pressed = false;
				item.applyBackground();
				invalidate();
				break;
			}
			result = super.onTouchEvent(event);
		}
		return result;
	}

}
