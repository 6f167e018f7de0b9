/*
 * Abstract activity that sets up the window, screen height and crypto values on creation, and
 * app-wide shared state through initApp. onCreate and the first onWindowFocusChanged both write
 * HtmlElement.bodyHeight; the later write replaces the earlier one once the window has been laid
 * out. initApp resets the view stack and shared map, picks a mobile network feature, installs the
 * crash handler, starts an offline-resource update check and, if configured, push. onDestroy
 * clears the view stack again, and results for request code 1001 become messages on the subclass's
 * handler.
 */
package com.zalnolia.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.amap.mapapi.map.MapActivity;
import com.zalnolia.app.androidpn.client.r;
import com.zalnolia.tools.dialog.OfflineResourceManager;
import com.zalnolia.tools.http.HttpRequester;
import com.zalnolia.tools.util.CommonUtil2;
import com.zalnolia.tools.widget.HtmlElement;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Stack;

public abstract class BaseView extends MapActivity {

	/**
	 * Created by initApp and null until then.
	 */
	public static OfflineResourceManager controller = null;

	/** 握手成功后的回调 (utility:tls, once the first server page is shown). */
	public interface LoginListener {
		void onLogin();
	}

	/** Set by whoever embeds the engine; by default nothing further happens. */
	public static LoginListener loginListener = new LoginListener() {
		@Override
		public void onLogin() {
		}
	};

	/**
	 * Must be set by the subclass before a request-code 1001 result arrives, because
	 * onActivityResult posts to it without a null check.
	 */
	public Handler handler;
	/**
	 * Makes onWindowFocusChanged measure only once per instance.
	 */
	private boolean statusBarMeasured;
	

	/**
	 * Reads the internal status_bar_height dimension through reflection. With a 1920-pixel display
	 * and a 72-pixel bar, bodyHeight becomes 1848. Any failure, such as the internal class being
	 * absent, is printed and bodyHeight keeps its old value.
	 */
	private void initScreenHeight() {
		// Get System_height
		try {
			// 通过完整的类路径获取R这个内部类的内部类status_bar_height ,以获取状态栏的高度
			Object TypedObject = Class.forName("com.android.internal.R$dimen")
					.newInstance();
			Field tmpField = TypedObject.getClass().getField("status_bar_height");
			int height_id = Integer.parseInt(tmpField.get(TypedObject).toString());
			// 获取状态栏高度
			int systemtuPx = getResources().getDimensionPixelSize(height_id);
			final DisplayMetrics displayMetrics = new DisplayMetrics();
			// 获取显示器大小
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			// 总的高度 displayMetrics.heightPixels
			HtmlElement.bodyHeight = displayMetrics.heightPixels - systemtuPx;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void installCrashHandler() {
		// Replaces the process-wide handler for uncaught exceptions on every thread that has no
		// handler of its own.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(BaseView.this));
	}

	/**
	 * Returns without change when there is no usable network or the active one is Wi-Fi. Otherwise
	 * it walks all networks and requests a mobile feature for the first match.
	 */
	public void configureNetwork(Activity contextaticity) {
		try {
			final ConnectivityManager manager = (ConnectivityManager) contextaticity
					.getApplicationContext().getSystemService(
							Context.CONNECTIVITY_SERVICE);
			final NetworkInfo netinfo = manager.getActiveNetworkInfo();
			if (netinfo == null || !netinfo.isAvailable()) {
				return;
			} else {
				final String name = netinfo.getTypeName();
				@SuppressWarnings("unused")
				final int type = netinfo.getType();
				if (name.equalsIgnoreCase("wifi")) {
					return;
				} else {
					final NetworkInfo[] infos = manager.getAllNetworkInfo();
					if (infos != null) {
						for (int i = 0; i < infos.length; i++) {
							final String typeName = infos[i].getTypeName();
							final String infoExtraInfo = infos[i]
									.getExtraInfo() == null ? ""
									: infos[i].getExtraInfo();
							// Checked first for each network: a matching extra-info name requests
							// the "*" feature and stops the scan.
							if (infoExtraInfo.indexOf("ctnet") != -1
									|| infoExtraInfo.indexOf("ctwap") != -1
									|| infoExtraInfo
											.equalsIgnoreCase("#777:CDMA")) {
								manager.startUsingNetworkFeature(
										ConnectivityManager.TYPE_MOBILE, "*");
								break;
							} else {
								// If not, the first connected network decides. Subtype TD_HSDPA,
								// or an extra-info name containing "wap", requests "wap" and sets
								// HttpRequester.networkMode to 1; anything else requests "cmnet".
								if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
									if (infos[i]
											.getSubtypeName()
											.equalsIgnoreCase("TD_HSDPA")
											|| infoExtraInfo.contains("wap")) {
										manager.startUsingNetworkFeature(
												ConnectivityManager.TYPE_MOBILE,
												"wap");
										HttpRequester.networkMode = 1;
									} else {
										manager.startUsingNetworkFeature(
												ConnectivityManager.TYPE_MOBILE,
												"cmnet");
									}
									break;
								}
							}
						}
						return;
					} else {
						return;
					}
				}
			}
		} catch (Exception ex) {
			// Errors are logged, and no network feature is requested after the failure.
			CommonUtil2.logException(ex);
		}
	}

	public void initApp(Activity context) {
		// Replaced on every call, which drops any views pushed earlier. onDestroy sets it back to
		// null, so initApp must run again before the stack is used.
		HtmlElement.viewStack = new Stack<>();

		// 初始化调试信息输出标示
		CommonUtil2.initDebugMode(context);
		CommonUtil2.initAppPath(context);
		// 判断所在平台
		CommonUtil2.initPlatform(context);
		// 初始化字体颜色设置
		CommonUtil2.initTextColor(context);
		// 网络连接参数配置
		configureNetwork(context);
		// 设置异常处理
		installCrashHandler();
		// Get Screen Metrics
		CommonUtil2.initScreenMetrics(context);
		// 初始化文件的存储路径
		OfflineResourceManager.initDataDir();

		// 初始化共用的Map
		HtmlElement.sharedMap = new HashMap();

		// 创建离线资源管理控制器
		controller = new OfflineResourceManager(context);
		controller.checkUpdate();

		// Push starts only when usePush is "true", ignoring case and surrounding spaces. A missing
		// value or any other value leaves push off.
		String usePush = CommonUtil2.getConfig(BaseView.this, "usePush");

		if (usePush == null) {
			// 未进行配置，不启用
			return;
		}
		if (usePush.trim().equalsIgnoreCase("true")) {
			// 启用推送服务
			r pushClient = new r(context);
			int id = CommonUtil2.getResourceId(
					context, "icon", "drawable");
			pushClient.a(id);
			pushClient.a();
		}
		
		
	}

	protected void hideTitle(Activity activity) {
		// 设置是否显示标题
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {
		// Only this request code is handled: message 1 for RESULT_OK, and message 2 for anything
		// else, including a cancel.
		if (1001 == requestCode) {
			Bundle data = arg2 == null ? null : arg2.getExtras();
			Message msg = new Message();
			if (resultCode == Activity.RESULT_OK) {
				msg.what = 1;
				handler.sendMessage(msg);
			} else {
				msg.what = 2;
				handler.sendMessage(msg);
			}
		}
		super.onActivityResult(requestCode, resultCode, arg2);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置输入法弹出时窗口的调整方式
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// 初始化屏幕高度
		initScreenHeight();
		// 初始化加解密的参数
		CommonUtil2.initCryptoKeys(this);
		// requestWindowFeature must run before any content view is set, so subclasses should call
		// super.onCreate before setContentView.
		this.hideTitle(this);
	}

	@Override
	public void onDestroy() {
		HtmlElement.viewStack = null;
		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// On first focus the window is laid out. heightPixels minus the top of the visible frame
		// (for example 1920 - 72 = 1848) then replaces the value set by initScreenHeight.
		if (!statusBarMeasured) {
			Rect rect = new Rect();
			View view = getWindow().getDecorView();
			view.getWindowVisibleDisplayFrame(rect);

			int statusBarHeight = 0;

			DisplayMetrics metrics = new DisplayMetrics();

			getWindowManager().getDefaultDisplay().getMetrics(metrics);

			// 总的高度减去可见区域的顶部位置
			statusBarHeight = metrics.heightPixels - rect.top;
			HtmlElement.bodyHeight = statusBarHeight;

			statusBarMeasured = true;
		}
		super.onWindowFocusChanged(hasFocus);
	}

}
