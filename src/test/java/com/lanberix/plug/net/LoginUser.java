package com.lanberix.plug.net;

import android.content.Context;

import com.lanberix.common.cons.UserInfo;
import com.lanberix.session.SessionKeep;

import java.util.HashMap;
import java.util.Map;

import standin.LifeServers;
import standin.LifeStore;

/** The main app's user in tests: its login map carries the session the bank server opened. */
public class LoginUser implements com.lanberix.session.UserInfo {
	public final Map<String, String> map = new HashMap<String, String>();
	public volatile int online, logins;

	/** Customer 13800000000 logs in to the bank (fresh server data); the life module takes the login over. */
	public static LifeServers logIn() throws Exception {
		LifeServers servers = LifeServers.start();
		servers.store.reset();
		SessionKeep.setUserInfo(new LoginUser(servers.store.openSession("13800000000", "860000000000001")));
		SessionKeep.scb.loginSuccess(null);
		UserInfo.resetConnection();
		return servers;
	}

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
