/*
 * Holds process-wide session and device state in static fields that request builders read
 * directly, and resolves the client identifier and imsi lazily with fallbacks.
 */
package com.lanberix.common.cons;

import android.app.Activity;

import com.lanberix.common.preference.PreferenceCenter;
import com.lanberix.common.util.CommonUtil;
import com.lanberix.plug.net.socket.NetManager;

import java.security.PrivateKey;

public class UserInfo {
	
	/**
	 * 获取用户的客户端标识，取不到时使用本地保存的或新生成的随机串
	 * 
	 * @param context
	 * @return
	 */
	public static final String getImei(Activity context) {
		String sImei = "";
		// A cached value wins; otherwise the device id is tried, then the value saved in
		// preferences, then a new 15-character random string that is saved so later launches reuse
		// it. Only the first successful call does this lookup.
		if (imei == null || imei.equals("")) {
			sImei = CommonUtil.getDeviceId3(context);
			if (!CommonUtil.isEmpty(sImei)) {
				imei = sImei;
			} else {
				sImei = PreferenceCenter.getInstance().getImei(context);
				if (CommonUtil.isEmpty(sImei)) {
					sImei = CommonUtil.randomString(15);
					PreferenceCenter.getInstance().saveImei(context, sImei);
				}
				imei = sImei;
			}
		} else {
			sImei = imei;
		}
		return sImei;
	}
	
	/**
	 * 获取用户imsi，取不到时使用本地保存的或新生成的随机串
	 * 
	 * @param context
	 * @return
	 */
	public static final String getImsi(Activity context) {
		String sImsi = "";
		// Same fallback order as getImei: device value, then the saved preference, then a saved
		// random string.
		if (imsi == null || imsi.equals("")) {
			sImsi = CommonUtil.getImsi(context);
			if (!CommonUtil.isEmpty(sImsi)) {
				imsi = sImsi;
			} else {
				sImsi = PreferenceCenter.getInstance().getImsi(context);
				if (CommonUtil.isEmpty(sImsi)) {
					sImsi = CommonUtil.randomString(15);
					PreferenceCenter.getInstance().saveImsi(context, sImsi);
				}
				imsi = sImsi;
			}
		} else {
			sImsi = imsi;
		}
		return sImsi;
	}
	
	
	public static String customerId = "";//客户号
	public static String userId = "";
	public static String deviceToken = "";

	public static String imei = "";
	public static String imsi = "";
	public static String mobile = "";
	public static String macAddress = "";
	public static int requestSeq = 0;
	public static String token = "";
	public static String sessionId = "";
	public static String ssid;
	public static PrivateKey privateKey;
	public static String publicKey;
	public static byte[] desKey;
	

	/**
	 * Closes the shared connection before zeroing requestSeq, so the next connection starts its
	 * sequence from zero.
	 */
	public static void resetConnection() {
		NetManager.getInstance().close();
		requestSeq = 0;
	}
}
