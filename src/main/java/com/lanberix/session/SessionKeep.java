/*
 * Static session bridge between this module and a host app's UserInfo implementation. The host
 * registers its user through setUserInfo. Later calls check login state through it and delegate
 * favorites and navigation to it. When a login completes, its log info is copied into the static
 * common UserInfo fields that Message puts into request headers. State lives in static fields, so
 * there is one session per process, and setUserInfo must come before the delegating methods, which
 * dereference info directly.
 */
package com.lanberix.session;

import android.app.Activity;
import android.content.Context;

import cn.net.dradatro.contentpublish.ContentServiceProxy;
import cn.net.dradatro.contentpublish.content.Content;
import cn.net.dradatro.contentpublish.content.ContentState;
import cn.net.dradatro.contentpublish.util.AppCommon;

import com.lanberix.plug.net.Configuration;
import com.lanberix.webkit.ActivityDispatch;
import com.lanberix.webkit.util.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SessionKeep {
    private static UserInfo info;

    private static SessionCallback loginCallback;

    private static Context context;

    /**
     * Default callback, used when a login was not started through isLogin, and by loginUpdate. It
     * copies userId, deviceId, token and timestamp into customerId, deviceToken, macAddress and
     * sessionId. It sets userId from customerId only while userId is still empty. It throws
     * NullPointerException if no UserInfo has been set.
     */
    public static SessionCallback scb = new SessionCallback() {
        @Override
        public void loginSuccess(Context context) {
            Map userLogInfo = SessionKeep.getUserInfo().getUserLogInfo();
            com.lanberix.common.cons.UserInfo.customerId = (String) userLogInfo.get("userId");
            if (com.lanberix.common.cons.UserInfo.userId.equals(""))
                com.lanberix.common.cons.UserInfo.userId = com.lanberix.common.cons.UserInfo.customerId;
            com.lanberix.common.cons.UserInfo.deviceToken = (String) userLogInfo.get("deviceId");
            com.lanberix.common.cons.UserInfo.macAddress = (String) userLogInfo.get("token");
            com.lanberix.common.cons.UserInfo.sessionId = (String) userLogInfo.get("timestamp");
            AppCommon.baseUrl = (String) userLogInfo.get("userId");
        }
    };

    public static void addToFavorites(String appId) {
        info.addToFavorites(appId);
    }

    public static void backMainActivity(Activity activity) {
        info.backMainActivity();
    }

    private static void checkInfo(Context mContext) {
    }

    /**
     * Applies the same test as isLogin without starting a login: the result is true only when
     * loginStatus equals "yes", and the stored value is cast to String.
     */
    public static boolean checkLogin() {
        if (info == null) {
            return false;
        }
        return info.getUserLogInfo().containsKey("loginStatus")
                && ((String) info.getUserLogInfo().get("loginStatus")).equals("yes");
    }

    /**
     * Lists local apps that are installed or have an update, as maps with a fixed cityId of "0",
     * an empty icon and the state as a decimal string. Apps with any of the three listed titles
     * are left out.
     */
    public static List getApplicationList(Context context) {
        Collection contents = ContentServiceProxy.getInstance().getLocalApps();
        List list = new ArrayList();
        for (Content content : (Collection<Content>) contents) {
            if (content.getState() == ContentState.WA_CS_INSTALLED.getValue()
                    || content.getState() == ContentState.WA_CS_UPDATE.getValue()) {
                Map map = new HashMap();
                map.put("cityId", "0");
                map.put("appId", content.getId());
                map.put("name", content.getTitle());
                map.put("state", "" + content.getState());
                map.put("icon", "");
                if(content.getTitle().equals("手机银行")||content.getTitle().equals("信用卡还款")||content.getTitle().equals("余额查询"))
                {
                    continue;
                }
                list.add(map);
            }
        }
        return list;
    }
    

    public static UserInfo getUserInfo() {
        return info;
    }

    /**
     * Returns true only when loginStatus is "yes". If the key exists with any other value, it
     * starts a host login and returns false at once, and the outcome arrives later through
     * loginSuccess. If the key is absent, no login is started.
     */
    public static boolean isLogin(Context context, SessionCallback callback) {
        if (info == null) {
            return false;
        }
        if (info.getUserLogInfo().containsKey("loginStatus")) {
            if (((String) info.getUserLogInfo().get("loginStatus")).equals("yes")) {
                return true;
            }
            login(context, callback);
        }
        return false;
    }

    public static void killApp() {
        ActivityDispatch.finishAll();
    }

    private static void login(Context context, SessionCallback callback) {
        checkInfo(context);
        // The callback and context stay in static fields until loginSuccess consumes them, so a
        // second login before the first completes replaces the first callback.
        loginCallback = callback;
        SessionKeep.context = context;
        info.userLogin(context);
    }

    /**
     * Tells the callback of the last login call, or scb when the login did not start here. The
     * connection is reset after the callback returns.
     */
    public static void loginSuccess() {
        SessionCallback callback = loginCallback != null ? loginCallback : scb;
        // Cleared before the call, so a later loginSuccess with no pending login falls back to
        // scb.
        loginCallback = null;
        callback.loginSuccess(context);
        logout();
    }

    /**
     * Reapplies the host's current log info through scb, ignoring any pending callback, then
     * resets the connection.
     */
    public static void loginUpdate() {
        scb.loginSuccess(context);
        logout();
    }

    public static void logout() {
        com.lanberix.common.cons.UserInfo.resetConnection();
    }

    public static void openAppActivityFromCollect(Context context, String businessId) {
        ActivityDispatch.startBusiness(context, businessId);
    }

    public static void openView(Activity activity, int id) {
        Logger.log("openview.id="+id);
        ActivityDispatch.dispatch(activity, id);
    }

    public static void removeFromFavorites(String appId) {
        info.removeFromFavorites(appId);
    }

    /**
     * The main app hands over its user when it starts; the session/content server address is taken
     * from the configuration at the same time.
     */
    public static void setUserInfo(UserInfo ui) {
        info = ui;
        AppCommon.channelId = Configuration.getJsonUrl();
    }
}
