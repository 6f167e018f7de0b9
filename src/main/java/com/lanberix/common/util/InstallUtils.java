/*
 * Helps install packages shipped as files: isAppInstalled asks the package manager whether a
 * package name is known, copyFile copies an APK into the app's files directory with world-readable
 * mode, and installApk launches the system installer on a file path. The world-readable mode lets
 * another process, such as the installer started through a file: URI, open the copy.
 */
package com.lanberix.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class InstallUtils {
	
	/**
	 * 判断APP是否已安装
	 * @param context 上下文
	 * @param appPackageName app的包名
	 * @return true:App已安装  false:App未安装
	 */
	public static boolean isAppInstalled(Context context, String appPackageName) {
		boolean temp = true;
		// Null or empty names return false without asking the package manager.
		if (appPackageName == null || "".equals(appPackageName))
			return false;
		try {
			// GET_UNINSTALLED_PACKAGES also finds packages removed with their data kept, so those
			// count as installed; only NameNotFoundException yields false.
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(appPackageName,
							PackageManager.GET_UNINSTALLED_PACKAGES);
		} catch (PackageManager.NameNotFoundException e) {
			temp = false;
		}
		return temp;
	}
	
	/**
	 * 拷贝文件到应用内部存储的files目录
	 * 
	 * @param context
	 *            当前Activity
	 * @param srcPath
	 *            源路径
	 * @param destFileName
	 *            目标文件名
	 * @throws IOException
	 */
	public static boolean copyFile(Context context, String srcPath,
			String destFileName) throws IOException {
		boolean      isSuccess = true;
		FileInputStream  inf       = null;
		FileOutputStream outf      = null;

		try {
			inf = new FileInputStream(new File(srcPath));

			// openFileOutput creates or truncates destFileName in the app's files directory.
			outf = context.openFileOutput(destFileName,
					Context.MODE_WORLD_READABLE);

			byte[] bts = new byte[1024];

			int nums = -1;

			// Copies in 1024-byte chunks until read returns -1 at end of file.
			while ((nums = inf.read(bts)) > 0) {
				outf.write(bts, 0, nums);
			}

			outf.close();
			inf.close();
		} catch (Exception e) {
			// A failed copy returns false instead of throwing; only the closes in the finally
			// block can still throw IOException.
			isSuccess = false;
			e.printStackTrace();
		} finally {
			if (outf != null) {
				outf.close();
			}

			if (inf != null) {
				inf.close();
			}
		}

		return isSuccess;
	}
	
	/**
	 * 安装未知源的apk
	 */
	public static void installApk(Context mContext, String fileName) {
		if (fileName != null) {
			Intent installIntent = new Intent(Intent.ACTION_VIEW);
			installIntent.setDataAndType(
					Uri.parse((new StringBuilder()).append("file:")
							.append(fileName).toString()),
					"application/vnd.android.package-archive");
			mContext.startActivity(installIntent);
		}
	}

}
