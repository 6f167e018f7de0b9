/*
 * Checks the app's signature through a native library: the static block loads it when the class is
 * first used. verify then passes the caller's encrypted bytes to the native verifyHashByC and
 * returns the result as Base64. Before that call verify stores the package name and install path
 * in static fields.
 */
package com.zalnolia.tools.crypto;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.zalnolia.tools.util.CommonUtil2;

/**
 * 签名验证
 */
public class AppVerify {

	static {
		try {
			System.loadLibrary("AppVerify");
		} catch (Throwable e) {
			// A failed load is only logged, so the later native call throws and verify returns
			// null.
			CommonUtil2.debugLogLong("Load libAppVerify failed");
		}
	}

	/** 包名称 */
	private static String packageName;
	/** 包安装路径 */
	private static String packageDir;

	/**
	 * 签名字符串(Base64)验证 <br>
	 * 
	 * @param fromEnc
	 *            :加密信息
	 * @param context
	 * @return 签名字符串(Base64), 失败时返回 null
	 */
	public static String verify(byte[] fromEnc, Context context) {
		// 签名Byte验正
		try {
			packageName = context.getPackageName();
			PackageManager pm = context.getPackageManager();
			ApplicationInfo sourceApplications = pm.getApplicationInfo(
					packageName, 8192);

			if (sourceApplications != null) {
				// Drops the first character of sourceDir, e.g. "/data/app/x.apk" becomes
				// "data/app/x.apk".
				packageDir = sourceApplications.sourceDir.substring(1, sourceApplications.sourceDir
						.length());
				CommonUtil2.debugLogLong("PackageDir                 :" + packageDir);
			}

			byte[] verifyBytes = verifyHashByC(fromEnc, fromEnc.length);

			if (verifyBytes != null) {
				// 签名Byte合法
				String verifyStr = Base642.encodeToString(verifyBytes);

				if (verifyStr != null) {
					// 签名字符串合法
					CommonUtil2.debugLogLong(verifyStr);
					return verifyStr;
				}
			}
		} catch (Throwable e) {
		}
		return null;
	}

	private static native byte[] verifyHashByC(byte[] data, int length);

}
