/*
 * Routes messages that a page inside WebViewKit sends as "message:" URLs to native actions.
 * handleMessage decodes the URL into a JSON root with an "sm" header and a "params" body, then
 * branches on the numeric "type" in the header. Depending on the type, it starts a background HTTP
 * or payment task, opens another screen, closes the current one, saves an order to the database,
 * or answers the page directly through callJsWithArg. Type 3 hands off to handlePageCode, which
 * branches on the "pageCode" prefix, and type 9 hands off to handleFunCode, which branches on
 * "funCode". Several paths need a login first through SessionKeep.isLogin, and the shared callback
 * then copies fields from the login-info map into the static UserInfo.
 */
package com.lanberix.webkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import cn.net.dradatro.contentpublish.util.AppCommon;

import com.payplugin.PayPluginAssist;
import com.lanberix.common.callback.WebCallBack;
import com.lanberix.common.cons.UserInfo;
import com.lanberix.common.cp.request.ChinaPayRequestCommon;
import com.lanberix.common.cp.request.OrderSaveInfo;
import com.lanberix.common.cp.setup.request.RequestSetupDataManager;
import com.lanberix.common.cp.task.ChinaPayTask;
import com.lanberix.common.cp.ui.pay.NoCardPayActivity;
import com.lanberix.common.db.DatabaseCenter;
import com.lanberix.common.preference.PreferenceCenter;
import com.lanberix.common.request.BaseRequestCommon;
import com.lanberix.common.request.UnipayRequestCommon;
import com.lanberix.common.task.HttpRequestTask;
import com.lanberix.common.task.WebViewHttpRequestTask;
import com.lanberix.common.ui.assistant.CalendarActivity;
import com.lanberix.common.ui.setup.TrainCityListActivity;
import com.lanberix.common.util.JsonUtil;
import com.lanberix.common.util.Logger;
import com.lanberix.hxbank.etc.request.ChinaPayRequestEtc;
import com.lanberix.hxbank.etc.task.ChinaPayEtcTask;
import com.lanberix.hxbank.film.FilmActivity;
import com.lanberix.hxbank.life.ActivityHxLife;
import com.lanberix.plug.net.socket.NetManager;
import com.lanberix.session.SessionCallback;
import com.lanberix.session.SessionKeep;
import com.lanberix.session.task.SessionKeepTimeOutManager;
import com.lanberix.webkit.util.ContactAccessorNewApi;
import com.lanberix.webkit.util.WebUtil;

import java.util.Map;

import org.json.JSONObject;

public class WebViewControl {

	/**
	 * Answers a page's data query by code. "001" returns the customer id held in UserInfo, "002"
	 * returns a JSON string whose "id" and "name" entries are read from the account and password
	 * stored in PreferenceCenter, and any other code yields an empty string. funCode must be
	 * non-null, since equals is called on it.
	 */
	public static String getFunCodeData(Activity activity, String funCode) {
		String value = "";
		if (funCode.equals("001")) {
			value = com.lanberix.common.cons.UserInfo.customerId;
		} else if (funCode.equals("002")) {
			JSONObject dataJson = new JSONObject();
			JsonUtil.putValue(dataJson, "id", JsonUtil.newContentJson(PreferenceCenter.getInstance().getUserAccount(activity)));
			JsonUtil.putValue(dataJson, "name", JsonUtil.newContentJson(PreferenceCenter.getInstance().getUserPassword(activity)));
			value = dataJson.toString();
		}
		return value;
	}

	/**
	 * Stops the session keep-alive manager before leaving. It then starts ActivityHxLife with
	 * CLEAR_TOP, so an existing instance is brought forward and the activities above it are
	 * removed, and calls ActivityDispatch.finishAll once the start is queued.
	 */
	public static void openLifeHome(Activity context) {
		SessionKeepTimeOutManager.stopKeepSessionManager();
		Intent intent = new Intent(context, ActivityHxLife.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		context.startActivity(intent);
		ActivityDispatch.finishAll();
	}

	/**
	 * Closes the calling screen, so the web view or home below it shows again.
	 */
	public static void backToWebView(Activity activity) {
		activity.finish();
	}

	/**
	 * Launches a new WebViewKit for result, copying the page, title, button types and receiveFun
	 * from the sm header into extras. requestCode serves both as the request code and as the
	 * "resultCode" extra. params is turned into a string with toString, so it must not be null.
	 */
	public static void openWebView(Activity context, JSONObject requestSmJson, Object params, int requestCode, String appid) {
		Intent intent = new Intent(context, WebViewKit.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.putExtra("pageGuide", JsonUtil.getString(requestSmJson, "htmlPage"));
		intent.putExtra("appid", appid);
		intent.putExtra("titleName", JsonUtil.getString(requestSmJson, "titleName"));
		intent.putExtra("leftBtnType", JsonUtil.getString(requestSmJson, "leftBtnType"));
		intent.putExtra("rightBtnType", JsonUtil.getString(requestSmJson, "rightBtnType"));
		intent.putExtra("receiveFun", JsonUtil.getString(requestSmJson, "receiveFun"));
		intent.putExtra("data", params.toString());
		intent.putExtra("resultCode", requestCode);
		context.startActivityForResult(intent, requestCode);
	}

	/**
	 * Shared login callback used by the type 4 check and by the page-code branches. On success it
	 * copies string values from the user's login-info map into the static UserInfo fields and
	 * AppCommon.baseUrl, so a later getFunCodeData("001") sees the new customer id. A non-string
	 * map value would throw ClassCastException here.
	 */
	static SessionCallback sessionCallback = new SessionCallback() {
		@Override
		public void loginSuccess(Context context) {
			Map userLogInfoMap = SessionKeep.getUserInfo().getUserLogInfo();
			UserInfo.customerId = (String) userLogInfoMap.get("userId");
			UserInfo.deviceToken = (String) userLogInfoMap.get("deviceId");
			UserInfo.macAddress = (String) userLogInfoMap.get("token");
			UserInfo.sessionId = (String) userLogInfoMap.get("timestamp");
			AppCommon.baseUrl = UserInfo.customerId;
		}

	};

	/**
	 * Entry point for one page message. The URL is decoded as UTF-8 and its first "message:"
	 * prefix is removed before parsing, so "message:%7B%22sm%22..." becomes JSON text holding "sm"
	 * and "params" objects. backInitPending is set from "onResumeUpdate" for every message, before
	 * the type is even read.
	 */
	public static void handleMessage(final WebViewKit activity, String url, Handler mHandler) {
		String data = WebUtil.urlDecode(url, "utf-8").replaceFirst("message:", "");
		Logger.log(data);
		JSONObject rootJsonObject = JsonUtil.parseObject(data);
		JSONObject smJsonObject = JsonUtil.getJsonObject(rootJsonObject, "sm");
		JSONObject paramsJsonObject = JsonUtil.getJsonObject(rootJsonObject, "params");
		BaseRequestCommon requestCallFactory = null;
		ChinaPayRequestCommon requestCallFactoryChinaPay = null;
		String type = JsonUtil.getString(smJsonObject, "type");
		String callbackFun = JsonUtil.getString(smJsonObject, "callbackFun");
		activity.backInitPending = JsonUtil.getBoolean(smJsonObject, "onResumeUpdate");
		// Any exception during dispatch is printed and swallowed, including a
		// NumberFormatException when "type" is not a number, so a malformed message has no visible
		// effect on the page.
		try {
			String funCode = JsonUtil.getString(smJsonObject, "funCode");
			switch (Integer.parseInt(type)) {
			case 1:
				new BaseRequestCommon();
				break;
			case 2: // 网络请求
				// The sm object goes out as the request header and params as the body. The
				// WebCallBack carries callbackFun, a fixed funCode of "0000" and the activity into
				// the task.
				requestCallFactory = new BaseRequestCommon();
				requestCallFactory.header = smJsonObject;
				requestCallFactory.body = paramsJsonObject;
				WebCallBack webCallBack = new WebCallBack();
				webCallBack.callbackFun = callbackFun;
				webCallBack.funCode = "0000";
				webCallBack.webView = activity;
				if (activity != null && webCallBack != null && requestCallFactory != null) {
					// executeOnExecutor exists only from API 11 onward, so on those devices the
					// task runs on NetManager.executor, and older devices fall back to the default
					// execute.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						new HttpRequestTask(activity, webCallBack).executeOnExecutor(NetManager.executor, requestCallFactory);
					} else {
						new HttpRequestTask(activity, webCallBack).execute(requestCallFactory);
					}
				}
				break;
			case 3:// C1界面
				handlePageCode(activity, smJsonObject, paramsJsonObject, activity.appId);
				break;
			case 4:// 到C0经行外部跳转
				// If "checkLogin" is missing or false, the page opens directly. Only an explicit
				// true makes login a prerequisite, and when isLogin returns false nothing is
				// opened on this call.
				if (smJsonObject.has("checkLogin")) {
					if (JsonUtil.getBoolean(smJsonObject, "checkLogin")) {// 检查登录状态
						if (SessionKeep.isLogin(activity, sessionCallback)) {
							openWebView(activity, smJsonObject, paramsJsonObject, activity.payRequestCode, activity.appId);
						}
					} else {
						openWebView(activity, smJsonObject, paramsJsonObject, activity.payRequestCode, activity.appId);
					}
				} else {
					openWebView(activity, smJsonObject, paramsJsonObject, activity.payRequestCode, activity.appId);
				}

				break;
			case 5:// 关闭界面
				// The receiveFun name and the raw params value, read as a string from the root,
				// are both handed to finishWithFunction as the screen closes.
				activity.finishWithFunction(JsonUtil.getString(smJsonObject, "receiveFun"), JsonUtil.getString(rootJsonObject, "params"));
				break;
			case 6:// 返回主界面
				openLifeHome(activity);
				break;
			case 8:// 银行卡支付请求
				// Follows the same flow as type 2, but builds a UnipayRequestCommon and runs it
				// through WebViewHttpRequestTask.
				requestCallFactory = new UnipayRequestCommon();
				requestCallFactory.header = smJsonObject;
				requestCallFactory.body = paramsJsonObject;
				WebCallBack webCallBack8 = new WebCallBack();
				webCallBack8.callbackFun = callbackFun;
				webCallBack8.funCode = "0000";
				webCallBack8.webView = activity;
				if (activity != null && webCallBack8 != null && requestCallFactory != null) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						new WebViewHttpRequestTask(activity, webCallBack8).executeOnExecutor(NetManager.executor, requestCallFactory);
					} else {
						new WebViewHttpRequestTask(activity, webCallBack8).execute(requestCallFactory);
					}
				}
				break;
			case 9:// 客户端功能(时间、标题、联系人)
				handleFunCode(activity, funCode, paramsJsonObject);
				break;
			case 10:
				// Both flags default to true when their keys are absent. With checkLogin on and no
				// active session, the method returns right after calling isLogin with
				// SessionKeep.scb, so no request is sent on this call. For example, sm
				// {"type":"10"} shows the progress dialog and requires login.
				requestCallFactoryChinaPay = new ChinaPayRequestCommon();
				requestCallFactoryChinaPay.headerJson = smJsonObject;
				requestCallFactoryChinaPay.bodyJson = paramsJsonObject;
				boolean isShowProgressDialog = true;
				if (smJsonObject.has("isShowProgressDialog")) {
					isShowProgressDialog = JsonUtil.getBoolean(smJsonObject, "isShowProgressDialog");
				}
				boolean checkLogin = true;
				if (smJsonObject.has("checkLogin")) {
					checkLogin = JsonUtil.getBoolean(smJsonObject, "checkLogin");
				}
				if (checkLogin && !SessionKeep.isLogin(activity, SessionKeep.scb)) {
					return;
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					new ChinaPayTask(activity, mHandler, isShowProgressDialog, checkLogin).executeOnExecutor(NetManager.executor, requestCallFactoryChinaPay);
				} else {
					new ChinaPayTask(activity, mHandler, isShowProgressDialog, checkLogin).execute(requestCallFactoryChinaPay);
				}
				break;
			case 12:
				// Only code "001" needs a session. When already logged in, the answer is sent at
				// once. Otherwise the inner callback first calls loginUpdate and then answers, so
				// the reply reaches the page only after a successful login. The inner class can
				// use smJsonObject and funCode because both are effectively final.
				if (funCode.equals("001")) { // 若要获取用户ID，需进行登录操作
					if (SessionKeep.checkLogin()) {
						activity.callJsWithArg(JsonUtil.getString(smJsonObject, "receiveFun"), getFunCodeData(activity, funCode));
					} else {
						SessionKeep.isLogin(activity, new SessionCallback() {
							@Override
							public void loginSuccess(Context context) {
								SessionKeep.loginUpdate();
								activity.callJsWithArg(JsonUtil.getString(smJsonObject, "receiveFun"), getFunCodeData(activity, funCode));
							}
						});
					}
				} else {
					// Any other code still goes through getFunCodeData, so an unknown code is
					// answered with an empty string.
					activity.callJsWithArg(JsonUtil.getString(smJsonObject, "receiveFun"), getFunCodeData(activity, JsonUtil.getString(smJsonObject, "funCode")));
				}
				break;
			case 13:// 订单信息插入
			case 14:// 订单状态修改
				// Types 13 and 14 share this path: the header and body are wrapped in an
				// OrderSaveInfo, converted with toOrderBean, and passed to
				// DatabaseCenter.saveOrder.
				OrderSaveInfo orderSaveInfo = new OrderSaveInfo();
				orderSaveInfo.headerJson = smJsonObject;
				orderSaveInfo.bodyJson = paramsJsonObject;
				DatabaseCenter.saveOrder(activity, orderSaveInfo.toOrderBean());
				break;
			case 15:// ETC支付请求
				// Mirrors type 10's flag defaults and early return on a missing session, but
				// ChinaPayEtcTask also receives callbackFun and a fixed numeric code.
				ChinaPayRequestEtc requestEtc = new ChinaPayRequestEtc();
				requestEtc.headerJson = smJsonObject;
				requestEtc.bodyJson = paramsJsonObject;
				boolean isShowProgressDialogEtc = true;
				if (smJsonObject.has("isShowProgressDialog")) {
					isShowProgressDialogEtc = JsonUtil.getBoolean(smJsonObject, "isShowProgressDialog");
				}
				boolean checkLoginEtc = true;
				if (smJsonObject.has("checkLogin")) {
					checkLoginEtc = JsonUtil.getBoolean(smJsonObject, "checkLogin");
				}
				if (checkLoginEtc && !SessionKeep.isLogin(activity, SessionKeep.scb)) {
					return;
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					new ChinaPayEtcTask(activity, mHandler, 100000001, callbackFun, isShowProgressDialogEtc).executeOnExecutor(NetManager.executor, requestEtc);
				} else {
					new ChinaPayEtcTask(activity, mHandler, 100000001, callbackFun, isShowProgressDialogEtc).execute(requestEtc);
				}
				break;
			case 16:// card list
				// Returns the chosen card and its card type to the caller through finishWithResult
				// with result code 100.
				Intent intent = new Intent();
				intent.putExtra("card", JsonUtil.getString(paramsJsonObject, "card"));
				intent.putExtra("cardType", JsonUtil.getString(paramsJsonObject, "cardType"));
				activity.finishWithResult(100, intent);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Codes other than the three checked here are ignored. Contact picking is started with request
	 * code 1001, so the activity's result handling has to match that number.
	 */
	public static void handleFunCode(WebViewKit activity, String funCode, JSONObject paramsJsonObject) {
		if (funCode.equals("0001")) {// updateTime
			updateTime(activity, paramsJsonObject);
		} else if (funCode.equals("0002")) {// setTitle
			activity.setTitleText(JsonUtil.getString(paramsJsonObject, "titleName"));
		} else if (funCode.equals("0003")) {// 读取系统联系人
			activity.startActivityForResult(new ContactAccessorNewApi().createPickContactIntent(), 1001);
		}
	}

	public static void updateTime(WebViewKit activity, JSONObject paramsJsonObject) {
		// A missing or empty "time" becomes "0" before parsing. A non-numeric value throws
		// NumberFormatException, which ends up in handleMessage's catch when the call comes from
		// there.
		String time = JsonUtil.getString(paramsJsonObject, "time");
		if (time == null || time.equals("")) {
			time = "0";
		}
		activity.vibrate2(Long.parseLong(time));
	}

	/**
	 * Branches on the four-digit pageCode prefix: 0013 payment entry, 0014 keyboard control, 0015
	 * setup pickers and 0016 film. pageCode must be present, since startsWith is called on it
	 * directly.
	 */
	public static void handlePageCode(WebViewKit context, JSONObject requestSmJson, JSONObject paramsJsonObject, String appid) {
		if (JsonUtil.getString(requestSmJson, "pageCode").startsWith("0013")) {// html内进入银联
			// The whole 0013 group requires login. 001302 starts NoCardPayActivity and then
			// finishes this web view, so the user does not come back to this page.
			if (SessionKeep.isLogin(context, sessionCallback)) {
			if (JsonUtil.getString(requestSmJson, "pageCode").equals("001302")) {// 进入无卡支付
				Intent intent = new Intent(context, NoCardPayActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intent.putExtra("params", paramsJsonObject.toString());
				intent.putExtra("sm", requestSmJson.toString());
				intent.putExtra("appid", appid);
				context.startActivity(intent);
				context.finish();
			} else if (JsonUtil.getString(requestSmJson, "pageCode").equals("001307")) {// 跳转到银联插件支付界面
				if (SessionKeep.isLogin(context, sessionCallback)) {
					String TN = JsonUtil.getString(paramsJsonObject, "tnCode");
					String payPluginServerMode = JsonUtil.getString(paramsJsonObject, "payPluginServerMode");
					// An empty server mode is replaced with "99" before startPay is called. A
					// return value of -1 from startPay leads to installPayPlugin.
					if ("".equals(payPluginServerMode)) {
						payPluginServerMode = "99";
					}
					int code = PayPluginAssist.startPay(context, null, null, TN, payPluginServerMode);
					if (code == -1) {
						PayPluginAssist.installPayPlugin(context);
					}
				}
			}
			}
		} else if (JsonUtil.getString(requestSmJson, "pageCode").startsWith("0014")) {// 键盘状态控制
			// "hide" dismisses the keyboard whatever the code. Otherwise, 001407 shows the numeric
			// keyboard for inputId, and any other 0014 code passes the full pageCode and passLen
			// to showKeyboard.
			if (JsonUtil.getString(requestSmJson, "visible").equals("hide")) {// 消失全部键盘
				context.dismissKeyboard();
			} else {// 切换或出现键盘
				if (JsonUtil.getString(requestSmJson, "pageCode").equals("001407")) {
					context.showNumKeyboard(JsonUtil.getString(requestSmJson, "inputId"));
				} else {
					int passwordLength = JsonUtil.getInt(requestSmJson, "passLen");
					context.showKeyboard(JsonUtil.getString(requestSmJson, "pageCode"), passwordLength);
				}
			}
		} else if (JsonUtil.getString(requestSmJson, "pageCode").startsWith("0015")) {// 请求设置界面
			// The passenger and address lists require login first. The calendar and city pickers
			// do not; they start for result with payRequestCode, which is also sent as the
			// "resultCode" extra.
			if (JsonUtil.getString(requestSmJson, "pageCode").equals("001501")) {// 乘客列表
				if (SessionKeep.isLogin(context, sessionCallback)) {
					new RequestSetupDataManager(context, requestSmJson).loadPassengers();
				}
			} else if (JsonUtil.getString(requestSmJson, "pageCode").equals("001502")) {// 地址列表
				if (SessionKeep.isLogin(context, sessionCallback)) {
					new RequestSetupDataManager(context, requestSmJson).loadAddresses();
				}
			} else if (JsonUtil.getString(requestSmJson, "pageCode").equals("001503")) {// 日历
				Intent intent = new Intent(context, CalendarActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intent.putExtra("receiveFun", JsonUtil.getString(requestSmJson, "receiveFun"));
				intent.putExtra("resultCode", context.payRequestCode);
				context.startActivityForResult(intent, context.payRequestCode);
			} else if (JsonUtil.getString(requestSmJson, "pageCode").equals("001504")) {// 城市列表
				Intent intent = new Intent(context, TrainCityListActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intent.putExtra("receiveFun", JsonUtil.getString(requestSmJson, "receiveFun"));
				intent.putExtra("key", JsonUtil.getString(paramsJsonObject, "key"));
				intent.putExtra("resultCode", context.payRequestCode);
				context.startActivityForResult(intent, context.payRequestCode);
			}
		} else if (JsonUtil.getString(requestSmJson, "pageCode").startsWith("0016")) {// 电影模块
			// Only 001602 is handled inside the 0016 group. It opens FilmActivity with the url
			// from the sm header.
			if (JsonUtil.getString(requestSmJson, "pageCode").equals("001602")) {// 打开电影网页
				Intent intent = new Intent(context, FilmActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intent.putExtra("url", JsonUtil.getString(requestSmJson, "url"));
				context.startActivity(intent);
			}
		}
	}


}
