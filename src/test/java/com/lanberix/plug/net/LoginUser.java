package com.lanberix.plug.net;

import android.content.Context;

import com.lanberix.session.UserInfo;

import java.util.HashMap;
import java.util.Map;

import standin.LifeStore;

/** The main app's user in tests: its login map carries the session the bank server opened. */
public class LoginUser implements UserInfo {
	public final Map<String, String> map = new HashMap<String, String>();
	public volatile int online, logins;

	public LoginUser(LifeStore.Session s) {
		map.put("userId", s.userId);
		map.put("deviceId", s.deviceId);
		map.put("token", s.token);
		map.put("timestamp", s.timestamp);
		map.put("loginStatus", "yes");
	}

	public void keepOnline() { online++; }
	public Map getUserLogInfo() { return map; }
	public void killApplication(Context context) { }
	public void userLogin(Context context) { logins++; }
	public void logout() { }
	public void openHxBanking(Context context, int tag) { }
	public void backMainActivity() { }
	public void addToFavorites(String appId) { }
	public void removeFromFavorites(String appId) { }
}
