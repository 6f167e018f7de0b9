package com.lanberix.common.cons;
// SKELETON (issue 6): replaced by the real class in issue 6.

public class ConstantCenter {
	public static String appId = "";
	public static String appVersion = "";
	public static String channel = "";

	public static byte[] rsaModulus;
	public static byte[] rsaExponent;

	public static String cpPwdModulus;
	public static String cpPwdExponent;
	public static String ebppPwdModulus;
	public static String ebppPwdExponent;

	public static byte[] BODS_PRIVATE_KEY;

	public static String sessionId;
	public static String sessionToken;
}
