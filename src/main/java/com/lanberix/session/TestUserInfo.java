/*
 * Fixed UserInfo for running without a host app. It reports a logged-in user whose id is the
 * current common customerId, with fixed device, token and timestamp values. Most other operations
 * do nothing. openHxBanking opens the setup screen for tag 4, and killApplication leaves the app.
 */
package com.lanberix.session;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.lanberix.common.ui.setup.SetUpActivity;
import com.lanberix.common.util.CommonUtil;

import java.util.HashMap;
import java.util.Map;

public class TestUserInfo implements UserInfo {

    public void closeHxBankSafeWindow() {
    }

    @Override
    public void keepOnline() {

    }

    @Override
    public Map getUserLogInfo() {
        // A new map is built on each call, so changes made by callers do not persist. The
        // loginStatus value "yes" makes SessionKeep.isLogin and checkLogin return true.
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", com.lanberix.common.cons.UserInfo.customerId);
        map.put("deviceId", "000000");
        map.put("token", "0000");
        map.put("timestamp", "136000000");
        map.put("loginStatus", "yes");
        return map;
    }

    @Override
    public void killApplication(Context context) {
        ActivityManager mActivityManager = null;
        try {
            // On SDK 8 or later, it brings the home screen forward and then exits the process.
            // Below SDK 8, or when the version cannot be parsed or the start fails, it falls back
            // to ActivityManager.restartPackage for this package.
            if (Integer.parseInt(CommonUtil.getSdkVersion()) >= 8) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                System.exit(0);
            } else {
                mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                mActivityManager.restartPackage(context.getPackageName());
            }
        } catch (Exception e) {
            mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            mActivityManager.restartPackage(context.getPackageName());
        }
    }

    @Override
    public void userLogin(Context context) {
    }

    @Override
    public void logout() {
    }

    public void openHxBankSafeWindow(Context context) {
    }

    @Override
    public void openHxBanking(Context context, int tag) {
        // Only tag 4 has an action; every other tag is ignored.
        if(tag==4){
            Intent intent = new Intent(context, SetUpActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            context.startActivity(intent);
        }
    }
    
    @Override
    public void backMainActivity() {
        
    }

    @Override
    public void addToFavorites(String appId) {
    }

    @Override
    public void removeFromFavorites(String appId) {
    }

}
