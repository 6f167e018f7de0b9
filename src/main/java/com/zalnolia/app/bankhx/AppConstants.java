package com.zalnolia.app.bankhx;

import android.app.Activity;

public final class AppConstants {

	/**
	 * Package-private, unlike the other fields, so only classes in this package can read it.
	 */
	static String platformVersion = "Android1.5";

	public static String userAgent;
	public static String deviceInfo;
	public static String sessionId;

	/** smallest fontsize of this application */
	public static int smallTextSize = 15;

	/** medium fontsize of this application */
	public static int mediumTextSize = 16;

	/** titles fontsize of this application */
	public static int titleTextSize = 20;

	/** large fontsize of this application */
	public static int largeTextSize = 24;

	/** largest fontsize of this application */
	public static int hugeTextSize = 30;

	/** url of getui */
	public static String getuiUrl = "phone/getui?";

	/** url of hello */
	public static String helloUrl = "/user/hello?";

	/** url of exchange */
	public static String exchangeUrl = "/user/exchange?";

	/** url of handshake */
	public static String handshakeUrl = "/user/handshake?";

	/** url of login */
	public static String loginUrl = "phone_s/login?";

	/** url of get_keys */
	public static String keysUrl = "phone/get_keys?";

	/** url of ask-phone */
	public static String askPhoneUrl = "phone_s/ask_phone?";

	/** url of logout */
	public static String logoutUrl = "phone_s/logout?";

	/** url of set */
	public static String setUrl = "phone/set?";

	/** url of collection list */
	public static String collectionListUrl = "collection/list";

	/** url of channel def */
	public static String channelDefUrl = "channel/def?";

	/** url of run */
	public static String runUrl = "/app_s/run?";

	/** url of location add */
	public static String addLocationUrl = "location/add?";

	/** url of location delete */
	public static String deleteLocationUrl = "location/delete?";

	/** url of save_poi */
	public static String savePoiUrl = "app/save_poi?";

	/** url of map get */
	public static String mapUrl = "map/get?";

	/** url of map get_pic */
	public static String mapPicUrl = "map/get_pic?";

	/** url of geocode */
	public static String geocodeUrl = "geocode?";

	/** url of revname */
	public static String revNameUrl = "geocode/revname?";

	/** url of elog */
	public static String logUrl = "elog?";

	/** url of ATOM */
	public static String atomPubUrl = "atompub/action?";

	/** default input text */
	public static String inputHint = "点击这里输入……";

	/** default coordinates */
	public static String defaultCoordinates = "31.2380000,121.51670000";

	/** default place name */
	public static String defaultPlaceName = "陆家嘴，上海";

	/**
	 * Public and mutable. Both flags start false, and any class can change them at run time.
	 */
	public static boolean debugMode = false;

	public static boolean testMode = false;

	/**
	 * Stored as ints, separate from the text defaultCoordinates above; neither is derived from the
	 * other.
	 */
	public static int originLongitudeE6 = 116488680;
	public static int originLatitudeE6 = 39952480;

	/**
	 * build the user agent from platform and version
	 * 
	 * @param platform
	 * @param version
	 * @return user agent
	 */
	static final String buildUserAgent(String platform, String version) {

		// Also overwrites the static userAgent, so the last call wins. For example, ("Android",
		// "2.1") gives "LightPoleClient/2.1/Android". A null argument is appended as the text
		// "null".
		AppConstants.userAgent = new StringBuffer("LightPoleClient/").append(
				version).append("/").append(platform).toString();
		return AppConstants.userAgent;
	}

	// integers as powers of two
	public static final int[] powersOfTwo = new int[] { 1, 1 << 1, 1 << 2,
			1 << 3, 1 << 4,
			1 << 5, 1 << 6, 1 << 7, 1 << 8, 1 << 9,
			1 << 10, 1 << 11, 1 << 12, 1 << 13, 1 << 14 };

	/**
	 * Null until some other code assigns it.
	 */
	public static Activity mainActivity;
}
