/*
 * A centered confirmation dialog with a message and optional cancel and OK buttons, built from a
 * layout and shared through a static cache. Callers get it from getInstance, then call setMessage
 * and setButtonListeners before showing it. Because the instance is shared, those settings persist
 * until a later call changes them. The window wraps its content with no horizontal margin.
 */
package com.lanberix.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lanberix.hxlife.R;

public class ExitDialog extends Dialog {
	/**
	 * A single shared dialog; it is rebuilt when getInstance gets a new context.
	 */
	public static ExitDialog instance;
	/**
	 * Compared by reference, so any different Context object forces a rebuild.
	 */
	private static Context instanceContext;
	private TextView messageView;
	private Button cancelButton;
	private Button okButton;
	private View cancelLayout;
	private View okLayout;

	public ExitDialog(Context context, int theme) {
		super(context, theme);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View views = inflater.inflate(R.layout.lanberix_layout_exit_dialog, null,
				false);

		messageView = (TextView) views.findViewById(R.id.message);
		cancelButton = (Button) views.findViewById(R.id.iv_cancel);
		okButton = (Button) views.findViewById(R.id.iv_ok);

		// setButtonListeners hides and shows these wrapping layouts, not the buttons themselves.
		cancelLayout = views.findViewById(R.id.linearlayout_iv_cancel);
		okLayout = views.findViewById(R.id.linearlayout_iv_ok);
		setContentView(views);
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();

		lp.gravity = Gravity.CENTER;

		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;

		lp.horizontalMargin = 0;

		// Writing the attributes back makes the gravity, width and margin changes take effect.
		window.setAttributes(lp);

	}

	/**
	 * Later calls with the same context return the cached dialog.
	 */
	public static ExitDialog getInstance(Context context) {
		// Only instances built here are made non-dismissable by touches outside; the public
		// constructor leaves that default alone.
		if (instance == null || instanceContext != context) {
			instance = new ExitDialog(context, R.style.Theme_Dialog_Alert);
			instanceContext = context;
			instance.setCanceledOnTouchOutside(false);
		}
		return instance;
	}

	// A null listener hides the corresponding button
	public void setButtonListeners(View.OnClickListener cancelListener,
			View.OnClickListener okListener) {
		// A button hidden earlier is shown again when a later call passes its listener.
		if (cancelListener == null) {
			cancelLayout.setVisibility(View.GONE);
		} else {
			cancelLayout.setVisibility(View.VISIBLE);
			cancelButton.setOnClickListener(cancelListener);
		}
		if (okListener == null) {
			okLayout.setVisibility(View.GONE);
		} else {
			okLayout.setVisibility(View.VISIBLE);
			okButton.setOnClickListener(okListener);
		}
	}

	public void setMessage(String msg) {
		messageView.setText(msg);
	}
}
