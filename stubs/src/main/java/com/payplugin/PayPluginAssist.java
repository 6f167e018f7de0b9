/*
 * Stand-in for the card-payment plug-in (com.payplugin.PayPluginAssist), a billing service that
 * can't be had here. By default no plug-in is installed: startPay answers -1 and nothing is paid.
 * Only a test's own call to setInstalled(true) makes it start a payment, whose pay_result the
 * caller receives as the plug-in's activity result.
 */
package com.payplugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

public class PayPluginAssist {
    /** The action of the plug-in's payment screen. */
    public static final String ACTION_PAY = "com.payplugin.PAY";
    public static final int REQUEST_PAY = 10;
    private static boolean installed;

    public static void setInstalled(boolean value) {
        installed = value;
    }

    /** Starts the plug-in's payment of order tn; -1 when the plug-in is not installed. */
    public static int startPay(Activity activity, String spId, String sysProvider, String tn, String serverMode) {
        if (!installed) {
            return -1;
        }
        Intent intent = new Intent(ACTION_PAY);
        intent.putExtra("tn", tn);
        intent.putExtra("mode", serverMode);
        activity.startActivityForResult(intent, REQUEST_PAY);
        return 0;
    }

    /** Asks the user to install the plug-in; the stand-in has nothing to install. */
    public static void installPayPlugin(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("尚未安装支付插件，请安装后再支付。")
                .setPositiveButton("确定", null)
                .show();
    }
}
