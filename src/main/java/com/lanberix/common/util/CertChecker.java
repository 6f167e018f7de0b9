/*
 * Checks one entry of the app's own installed package against an expected CRC: openPackageZip
 * opens the APK at the application's source directory as a zip file, and verifyEntryCrc looks up
 * the named entry, compares its recorded CRC-32 with the caller's value, and closes the zip.
 */
package com.lanberix.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class CertChecker {
    /**
     * 打开当前应用程序的安装包，失败时返回null
     */
    private static ZipFile openPackageZip(Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        String           currApkPath = appInfo.sourceDir;
        ZipFile          zipFile    = null;
        // Any failure to open is printed and turned into null, so the caller only tests for null.
        try {
            zipFile = new ZipFile(currApkPath);
        } catch (Exception ex) {
            ex.printStackTrace();
            zipFile = null;
        }
        return zipFile;
    }
    
    /**
     * 验证当前应用程序的文件CRC值和期望值是否相等
     */
    public static boolean verifyEntryCrc(Context context, String fileName, long expectedCrc) {
        boolean   result       = true;
        ZipFile   zip          = openPackageZip(context);
        if (zip != null) {
            ZipEntry  entry        = zip.getEntry(fileName);
            if (entry != null) {
                        // getCrc returns the CRC stored in the zip directory, or -1 when it is
                        // unknown, which then matches only an expected value of -1.
                        long   crc        = entry.getCrc();
                        result = (crc == expectedCrc);
                    } else {
                        // A name with no entry in the package counts as a mismatch.
                        result = false;
                    }
            // The zip is closed inside the opened branch, after the entry has been read.
            try { zip.close(); } catch (Exception ex) { ex.printStackTrace(); }
            }
        return result;
    }
}
