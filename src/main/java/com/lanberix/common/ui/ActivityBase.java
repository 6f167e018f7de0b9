/*
 * Base activity for the life-service screens. It sets up a Handler whose callback is the activity
 * itself, and tracks the session across resume, pause and every touch-down. It also verifies an
 * optional layout entry against a CRC and fills the shared title bar. A subclass calls
 * super.handleMessage first and stops when it returns false, because the session messages are
 * fully handled here. A subclass that wants the layout check must set layoutPath and layoutHash
 * before calling super.onCreate.
 */
package com.lanberix.common.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lanberix.common.cons.UserInfo;
import com.lanberix.common.util.CertChecker;
import com.lanberix.common.util.ProgressDialogUtil;
import com.lanberix.common.util.ToastUtil;
import com.lanberix.hxlife.R;
import com.lanberix.session.SessionKeep;
import com.lanberix.session.task.SessionKeepServiceController;
import com.lanberix.session.task.SessionKeepTimeOutManager;
import com.lanberix.webkit.ActivityDispatch;

/**
 * 生活模块界面基类：标题栏、消息处理、会话检测、布局文件校验
 */
public class ActivityBase extends Activity implements Handler.Callback {
	/**
	 * Created in onCreate and handed to the session manager and request tasks, so their messages
	 * arrive in handleMessage on the main thread.
	 */
	protected Handler handler;

	/**
	 * 布局文件在安装包中的路径及其CRC，子类在super.onCreate之前设置
	 */
	protected String layoutPath;
	/**
	 * Compared with the CRC that CertChecker computes for layoutPath. It is ignored when
	 * layoutPath is null.
	 */
	protected long layoutHash;

	private String titleText;
	/**
	 * False until the first onPause. The first onResume therefore passes false to the session
	 * manager, and every later resume passes true.
	 */
	private boolean paused = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler(this);
		ActivityDispatch.register(this);
		// 登录报文所带的终端标识
		UserInfo.getImei(this);
		UserInfo.getImsi(this);
		// 资源文件被篡改检测
		if (layoutPath != null && !CertChecker.verifyEntryCrc(this, layoutPath, layoutHash)) {
			Toast.makeText(this, "资源文件被篡改，请重新安装", Toast.LENGTH_LONG).show();
			// The activity is finished right away, so a subclass's onCreate still runs after this
			// but the screen closes.
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从后台返回时尽快检测会话
		SessionKeepTimeOutManager.startKeepSessionManager(handler, paused);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Set before stopping the session manager, so the next onResume reports a return from the
		// background.
		paused = true;
		SessionKeepTimeOutManager.stopKeepSessionManager();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only the first touch of each gesture triggers a session check, not every move or lift.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			SessionKeepServiceController.checkSessionOnline(this);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * -2 登录失败，-7 会话正常，-8 会话超时；这些消息在此处理完毕并返回false，其余返回true由子类处理
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case -2:
			ProgressDialogUtil.dismissProgress();
			ToastUtil.showTextToast(this, "登录失败，请稍后重试", true);
			return false;
		case -7:
			SessionKeep.getUserInfo().keepOnline();
			return false;
		case -8:
			ToastUtil.showTextToast(this, (String) msg.obj, true);
			// The request sequence restarts at 0 before the fresh login that follows a session
			// timeout.
			UserInfo.requestSeq = 0;
			SessionKeep.getUserInfo().userLogin(this);
			return false;
		default:
			// Any other what value is left for the subclass.
			return true;
		}
	}

	/**
	 * The title is stored, so initTitleBar can apply it again later, for example after the layout
	 * is set.
	 */
	public void setTitleText(String title) {
		titleText = title;
		initTitleBar();
	}

	public void initTitleBar() {
		TextView titleView = (TextView) findViewById(R.id.title_middle_text);
		// Nothing happens when the layout has no title view or no title has been set yet.
		if (titleView != null && titleText != null) {
			titleView.setText(titleText);
		}
	}

	/**
	 * 文字为空时显示返回图标
	 */
	public void setLeftButton(String text, View.OnClickListener listener) {
		setTitleButton(R.id.title_left_button, text, R.drawable.back, listener);
	}

	/**
	 * 文字为空时显示主页图标
	 */
	public void setRightButton(String text, View.OnClickListener listener) {
		setTitleButton(R.id.title_right_button, text, R.drawable.home, listener);
	}

	public void showBackButton() {
		setLeftButton(getString(R.string.lanberix_string_back), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * The text is always set. An empty or null text also puts the given icon as the background,
	 * and the button is made visible either way. A layout without the button is skipped silently.
	 */
	private void setTitleButton(int id, String text, int icon, View.OnClickListener listener) {
		Button button = (Button) findViewById(id);
		if (button == null) {
			return;
		}
		button.setText(text);
		if (text == null || text.equals("")) {
			button.setBackgroundResource(icon);
		}
		button.setOnClickListener(listener);
		button.setVisibility(View.VISIBLE);
	}
}
