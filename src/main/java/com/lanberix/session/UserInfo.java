/*
 * Contract that a host app implements so SessionKeep can read login data and delegate login,
 * navigation and favorites. SessionKeep reads the userId, deviceId, token, timestamp and
 * loginStatus entries of getUserLogInfo and casts each to String.
 */
package com.lanberix.session;

import android.content.Context;

import java.util.Map;

public interface UserInfo {
    
    public abstract void keepOnline();

    public abstract Map getUserLogInfo();

    public abstract void killApplication(Context context);

    public abstract void userLogin(Context context);

    public abstract void logout();

    public abstract void openHxBanking(Context context, int tag);
    
    public abstract void backMainActivity();

    public abstract void addToFavorites(String appId);

    public abstract void removeFromFavorites(String appId);

}
