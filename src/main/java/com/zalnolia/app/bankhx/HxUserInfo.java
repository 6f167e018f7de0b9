/*
 * Holds the signed-in user's session fields in a shared map and routes menu requests from the host
 * into the embedded Lua engine. Login and keep-alive are not done here: each is queued as a job on
 * the app session, and that job reports back through its own callbacks. Logout runs its HTTP call
 * on the caller's thread and resets the map only on an "ok" reply. When scripts are waiting in
 * pendingLuaScripts, they run before the chosen menu action, so they take effect first.
 */
package com.zalnolia.app.bankhx;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.zalnolia.tools.http.HttpRequester;
import com.zalnolia.tools.util.CommonUtil2;
import com.zalnolia.tools.widget.HtmlElement;
import com.lanberix.session.SessionKeep;
import com.lanberix.session.UserInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.keplerproject.luajava.LuaState;

public class HxUserInfo implements UserInfo {
	// 用户登录信息
	public HashMap userInfoMap;
	/**
	 * Menu button ids checked by openHxBanking. Only whether each one is empty matters there: an
	 * empty id turns that menu type into a no-op.
	 */
	public static String hxBankingBtn = "";
	public static String favoriteBtn = "";
	public static String settingBtn = "";
	public static String assistantBtn = "";
	
	/**
	 * Lua source strings that run in index order at the start of each openHxBanking call. Nothing
	 * here removes them, so they run again on later calls. Null or empty means nothing extra runs.
	 */
	public Stack pendingLuaScripts = null;
	
	private TelephonyManager telephonyManager;
	String deviceId;
	
	public HxUserInfo() {
		// AppConstants.mainActivity must already be set, because the telephony service is looked
		// up through it. With no service, the device id falls back to an empty string.
		telephonyManager = (TelephonyManager) AppConstants.mainActivity.getSystemService(Context.TELEPHONY_SERVICE);
		deviceId = (telephonyManager == null ? "" : telephonyManager.getDeviceId());
		// 保存着用户相关信息
		userInfoMap = new HashMap();

		// Logged-out defaults. Logout writes the same values back after the server confirms.
		userInfoMap.put("userId", "");
		userInfoMap.put("loginStatus", "no");
		userInfoMap.put("timestamp", "");
		userInfoMap.put("token", "");
		userInfoMap.put("deviceId", deviceId);
	}
	
	// 开启银行的某一模块
	@Override
	public void openHxBanking(Context context, int type) {
		// Each queued script runs on the shared Lua state under this object's lock. A non-zero
		// LdoString result means the chunk failed; the error text left on top of the Lua stack
		// (index -1) is logged, and the next script still runs.
		if (pendingLuaScripts != null && !pendingLuaScripts.isEmpty()) {
			int size = pendingLuaScripts.size();
			synchronized (this) {
				String luaScript;
				for (int i = 0; i < size; i++) {
					luaScript = (String) pendingLuaScripts.get(i);
					if (HtmlElement.luaState.LdoString(luaScript) > 0) {
						CommonUtil2.debugLogLong("openHxBanking Lua Text has some errors:");
						CommonUtil2.debugLogLong(HtmlElement.luaState
								.LcheckString(-1));
					}
				}
			}
			// A full Lua garbage collection runs after the batch to free what the scripts left
			// behind.
			HtmlElement.luaState.gc(LuaState.LUA_GCCOLLECT, 0);
		}
		String btnId = "";
		// Types map as follows: 1 is bank collections, 2 favorites, 3 help, 4 settings. An empty
		// button id for the chosen type, or any other type, returns early and leaves the calling
		// activity open.
		switch (type) {
		case 1:
			btnId = hxBankingBtn;
			if (btnId == null || btnId.equals("")) {
				CommonUtil2.debugLogLong("----btn_hxbanking_ is null");
				return;
			} else {
				String errorMsg = "bank_collections()";
				if (HtmlElement.luaState.LdoString(errorMsg) > 0) {
					CommonUtil2.debugLogLong("openHxBanking errors1:");
					CommonUtil2.debugLogLong(HtmlElement.luaState
							.LcheckString(-1));
				}
			}
			break;
		case 2:
			btnId = favoriteBtn;
			if (btnId == null || btnId.equals("")) {
				CommonUtil2.debugLogLong("----btn_favorite_ is null");
				return;
			} else {
				String errorMsg = "channel_run_asyn('favorite', '', {}, {}, {}, nil)";
				if (HtmlElement.luaState.LdoString(errorMsg) > 0) {
					CommonUtil2.debugLogLong("openHxBanking errors2:");
					CommonUtil2.debugLogLong(HtmlElement.luaState
							.LcheckString(-1));
				}
			}
			break;
		case 4:
			btnId = settingBtn;
			if (btnId == null || btnId.equals("")) {
				CommonUtil2.debugLogLong("----btn_setting_ is null");
				return;
			} else {
				String errorMsg = "channel_list('my_setting')";
				if (HtmlElement.luaState.LdoString(errorMsg) > 0) {
					CommonUtil2.debugLogLong("openHxBanking errors4:");
					CommonUtil2.debugLogLong(HtmlElement.luaState
							.LcheckString(-1));
				}
			}
			break;
		case 3:
			btnId = assistantBtn;
			if (btnId == null || btnId.equals("")) {
				CommonUtil2.debugLogLong("----btn_assistant_ is null");
				return;
			} else {
				// 个人助手
				String errorMsg = "channel_list('my_help')";
				if (HtmlElement.luaState.LdoString(errorMsg) > 0) {
					CommonUtil2.debugLogLong("openHxBanking errors3:");
					CommonUtil2.debugLogLong(HtmlElement.luaState
							.LcheckString(-1));
				}
			}
			break;
		default:
			return;
		}
		// Reached only after a Lua menu call was made, even if that call reported an error. The
		// calling activity is then finished unless it is already finishing; a non-Activity context
		// is left alone.
		if (context instanceof Activity) {
			Activity act = (Activity) context;
			if (act != null && (!act.isFinishing())) {
				act.finish();
			}
		}
	}
	
	// 登陆(对外接口)
	@Override
	public void userLogin(Context context) {
		// The spinner stays on screen until LoginTask dismisses it in onComplete or onCancel.
		final ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("提示");
		progressDialog.setMessage("加载中，请稍后……");
		progressDialog.show();
		AppState.getInstance().session.enqueue(new LoginTask(this, 0,
				progressDialog));
	}
	
	// 注销登陆(对外接口)
	@Override
	public void logout(){
		String serverUrl = CommonUtil2.getConfig(AppConstants.mainActivity,
				"SERVER_URI");
		HttpRequester httpRequester = new HttpRequester(
				AppConstants.mainActivity);
		// String.valueOf turns a missing SERVER_URI into the text "null", so a URL is still built
		// in that case.
		StringBuffer buffer = new StringBuffer(String.valueOf(serverUrl));
		buffer.append("/ebank_s/logout");
		try {
			// This request blocks the calling thread. Any failure is only printed, which leaves
			// the map and the kept session unchanged.
			String reply = httpRequester.getString((String) buffer.toString(),
					null);
			if (reply != null && reply.equals("ok")) {
				userInfoMap.put("userId", "");
				userInfoMap.put("loginStatus", "no");
				userInfoMap.put("timestamp", "");
				userInfoMap.put("token", "");
				userInfoMap.put("deviceId", deviceId);
				SessionKeep.logout();
			}		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void backMainActivity() {
	}
	@Override
	public void killApplication(Context context) {
		// finish is only requested here; System.exit(0) then ends the whole process at once. The
		// context argument is not used.
		if (!AppConstants.mainActivity.isFinishing()) {
			AppConstants.mainActivity.finish();
		}
		System.exit(0);
	}
	@Override
	public void keepOnline() {
		// The job is queued with priority 0, and KeepSessionTask only logs its reply.
		AppState.getInstance().session.enqueue(new KeepSessionTask(this, 0));
	}
	@Override
	public void addToFavorites(String tag){
	}
	@Override
	public void removeFromFavorites(String tag){		
	}
	@Override
	public Map getUserLogInfo() {
		return userInfoMap;
	}
}
