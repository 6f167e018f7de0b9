package com.lanberix.common.util;

import java.io.File;

public class ShellCommand {
    // Looks for an su binary in the usual system locations
    public static boolean isRooted() {
        File exSu = new File("/system/xbin/su");
        File su = new File("/system/bin/su");
        // Only these two fixed paths are checked.
        return exSu.exists() || su.exists();
    }
}
