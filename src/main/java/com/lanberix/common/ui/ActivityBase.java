package com.lanberix.common.ui;
// SKELETON (issue 8): replaced by the real class in issue 8.

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

public class ActivityBase extends Activity implements Handler.Callback {
	protected Handler handler;

	protected String layoutPath;
	protected long layoutHash;

	@Override
	public boolean handleMessage(Message msg) {
		return true;
	}

	public void setTitleText(String title) {
	}

	public void initTitleBar() {
	}

	public void setLeftButton(String text, View.OnClickListener listener) {
	}

	public void setRightButton(String text, View.OnClickListener listener) {
	}

	public void showBackButton() {
	}
}
