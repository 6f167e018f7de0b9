/*
 * Static helpers for unpacking bundled web content, plus small device tasks. initWebAssets copies
 * the wwwT.zip asset into the files directory through copyAsset. unzipFile then extracts it there,
 * building each entry's folders with buildEntryFile, and the copied zip is deleted afterwards. The
 * class also holds public static fields used as global settings, and offers recursive deletion, a
 * device id lookup and a three-part version comparison.
 */
package cn.net.dradatro.contentpublish.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.telephony.TelephonyManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AppCommon {
	public static Context appContext = null;

	// 屏幕宽度
	public static int defaultWidth = 320;
	// 屏幕高度
	public static int defaultHeight = 480;
	public static String baseUrl = "";
	public static String channelId = "";

	/**
	 * Returns 0 whenever it does not throw. An IOException on any entry ends the whole extraction
	 * and leaves the earlier entries on disk.
	 */
	public static int unzipFile(File srcFile, String saveFilePath) throws IOException {
		ZipFile zipFile = new ZipFile(srcFile);
		try {
		Enumeration<? extends ZipEntry> entries = zipFile.entries();
		byte[] buf = new byte[1024];
		while (entries.hasMoreElements()) {
			ZipEntry ze = (ZipEntry) entries.nextElement();
			// Entries that would land outside saveFilePath (a ".." path) are skipped.
			if (ze.isDirectory() || !new File(saveFilePath, ze.getName()).getCanonicalPath()
					.startsWith(new File(saveFilePath).getCanonicalPath() + File.separator)) {
			} else {
				// Directory entries are skipped, because buildEntryFile creates the parent folders
				// for each file entry.
				File decompressedFile = buildEntryFile(saveFilePath, ze.getName());
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(decompressedFile));
				try {
					BufferedInputStream bis = new BufferedInputStream(zipFile
							.getInputStream(ze));
					try {
						int readLen = 0;
						while ((readLen = bis.read(buf, 0, 1024)) != -1) {
							bos.write(buf, 0, readLen);
						}
					} finally {
						bis.close();
					}
				} finally {
					bos.close();
				}
			}
		}
		} finally {
			zipFile.close();
		}
		Logger.log("upZipFile finish");
		return 0;
	}

	public static File buildEntryFile(String basePath, String entryPath) {
		// Example: base "/d" and entry "www/js/a.js" give the folders /d/www/js, created if
		// missing, and the returned path /d/www/js/a.js; the file itself is not created.
		String[] pathTags = entryPath.split("/");
		File file = new File(basePath);
		if (pathTags.length > 0) {
			for (int i = 0; i < pathTags.length - 1; i++) {
				String tag = pathTags[i];
				try {
					// Encoding to UTF-8 and decoding again leaves an ordinary string unchanged, so
					// each path part is used as given.
					tag = new String(tag.getBytes("UTF-8"), "UTF-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				file = new File(file, tag);
			}
			if (!file.exists()) {
				file.mkdirs();
			}
			String tag = pathTags[pathTags.length - 1];
			try {
				tag = new String(tag.getBytes("UTF-8"), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			file = new File(file, tag);
		}
		return file;
	}

	public static void initWebAssets(Context mContext) {
		// copyAsset also returns true when a same-length copy is already saved, so the zip is
		// extracted again. Because the zip is deleted after extraction, each later call copies and
		// extracts it anew.
		boolean flag = copyAsset(mContext, "wwwT.zip");
		if (flag) {
			File zipFile = new File(mContext.getFilesDir(), "wwwT.zip");
			if (zipFile.exists()) {
				try {
					unzipFile(zipFile, mContext.getFilesDir().getAbsolutePath());
					zipFile.delete();
				} catch (Exception e) {
					e.printStackTrace();
					Logger.log("web 初始化失败: " + e);
				}
			}
		} else {
			Logger.log("web 初始化失败");
		}
	}
	
	public static void deleteRecursive(File file) {
		if (file.isFile()) {
			file.delete();
		} else if (file.isDirectory()) {
			File[] files = file.listFiles();
			// An empty directory, or one whose listing fails, is deleted directly.
			if(files==null || files.length==0) { 
				file.delete();
			}else{
				for(int i=0;i<files.length;i++) {
					// Children whose path ends in META-INF are kept, and so is then their directory.
					if(!files[i].getAbsolutePath().endsWith("META-INF"))
					deleteRecursive(files[i]);
				}
				file.delete();
			}
		}
	}
	private static boolean copyAsset(Context mContext, String fileName) {
		boolean isReflash = false;
		AssetFileDescriptor fd = null;
		InputStream is = null;
		OutputStream os = null;
		try {
			// openFd works only for assets stored uncompressed in the package. Otherwise it
			// throws, and the method returns false.
			fd = mContext.getAssets().openFd(fileName);
			File saveFile = new File(mContext.getFilesDir(), fileName);
			if (saveFile.exists()) {
				// A saved file whose length equals the asset's counts as already copied and is not
				// rewritten. Any other length deletes the file so it is copied again.
				if (fd != null && fd.getLength() == saveFile.length()) {
					isReflash = true;
				} else {
					saveFile.delete();
					isReflash = false;
				}
			} else {
				isReflash = false;
			}
			if (!isReflash) {
				is = new BufferedInputStream(fd.createInputStream(),
						1024 * 10);
				// If the file cannot be created new, nothing is written and false is returned.
				boolean isNew = saveFile.createNewFile();
				if (is != null && isNew) {
					os = new BufferedOutputStream(new FileOutputStream(
							saveFile), 1024 * 10);
					int len;
					byte[] buffer = new byte[10240];
					while ((len = is.read(buffer)) > 0) {
						os.write(buffer, 0, len);
					}
					isReflash = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fd != null) {
				try {
					fd.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return isReflash;
	}
	
	public static String getDeviceId2(Context ctx) {
		TelephonyManager tm = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
		// This needs the READ_PHONE_STATE permission (refused to apps from API 29) and may return
		// null.
		try {
			return tm.getDeviceId();
		} catch (SecurityException e) {
			return null;
		}
	}

	public static boolean isVersionLower(String version, String base_version) {
		String[] versionSplit = version.split("\\.");
		String[] baseSplit = base_version.split("\\.");
		// Only versions with three dotted parts are compared, major part first. Any other form, or
		// a part that is not a number, gives false.
		if(versionSplit.length == 3 && baseSplit.length == 3){
			try {
				for (int i = 0; i < 3; i++) {
					// Example: "1.2.10" against "1.3.0": the first parts are equal, then 2 < 3
					// gives true. Equal versions give false.
					if (!Integer.valueOf(versionSplit[i]).equals(Integer.valueOf(baseSplit[i]))) {
						return Integer.valueOf(versionSplit[i]) < Integer.valueOf(baseSplit[i]);
					}
				}
				return false;
			} catch (Exception e) {
				return false;
			}
		}else{
			return false;
		}
	}
}
