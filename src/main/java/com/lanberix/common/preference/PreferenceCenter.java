/*
 * Reads and writes an IMEI, an IMSI and a first-init version in the private SharedPreferences file
 * HX_LIFE_PREFERENCE. It forwards the account and password lookups to DatabaseUtil using
 * UserInfo.customerId. Every method opens the preferences from the Context it is passed, so the
 * singleton holds no state besides its instance.
 */
package com.lanberix.common.preference;

import android.content.Context;
import android.content.SharedPreferences;

import cn.net.dradatro.contentpublish.sql.DatabaseUtil;

import com.lanberix.common.cons.UserInfo;

public class PreferenceCenter {

    private static PreferenceCenter instance = null;

    private PreferenceCenter() {

    }

    /**
     * Creates the single instance on the first call and returns that same object on later calls.
     */
    public static PreferenceCenter getInstance() {
        if (instance == null) {
            instance = new PreferenceCenter();
        }

        return instance;
    }

    public String getImei(Context context) {

        SharedPreferences preferences = context.getSharedPreferences(
                "HX_LIFE_PREFERENCE", Context.MODE_PRIVATE);

        // Returns an empty string when no IMEI has been saved; getImsi does the same for IMSI.
        return preferences.getString("IMEI", "");
    }

    public void saveFirstInitVersion(Context context, int version) {

        SharedPreferences preferences = context.getSharedPreferences(
                "HX_LIFE_PREFERENCE", Context.MODE_PRIVATE);
        
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("FIRST_INIT_V", version);
        // commit writes synchronously and returns whether it succeeded; that result is dropped
        // here and in the other save methods.
        editor.commit();
    }

    public void saveImei(Context context, String imei) {

        SharedPreferences preferences = context.getSharedPreferences(
                "HX_LIFE_PREFERENCE", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();

        editor.putString("IMEI", imei);

        editor.commit();
    }

    public String getImsi(Context context) {

        SharedPreferences preferences = context.getSharedPreferences(
                "HX_LIFE_PREFERENCE", Context.MODE_PRIVATE);

        return preferences.getString("IMSI", "");
    }

    public void saveImsi(Context context, String imsi) {

        SharedPreferences preferences = context.getSharedPreferences(
                "HX_LIFE_PREFERENCE", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();

        editor.putString("IMSI", imsi);

        editor.commit();
    }
    
    public int getFirstInitVersion(Context context) {

        SharedPreferences preferences = context.getSharedPreferences(
                "HX_LIFE_PREFERENCE", Context.MODE_PRIVATE);

        // Zero means no version has been saved yet.
        return preferences.getInt("FIRST_INIT_V", 0);
    }
    
    /**
     * Returns what DatabaseUtil.getCityId gives for UserInfo.customerId; getUserPassword does
     * likewise with getCityName.
     */
    public String getUserAccount(Context context) {
    	return DatabaseUtil.getCityId(context,UserInfo.customerId);
    }
    
    public String getUserPassword(Context context) {
    	return DatabaseUtil.getCityName(context,UserInfo.customerId);
    }
    
    
}
