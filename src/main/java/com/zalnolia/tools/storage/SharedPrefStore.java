package com.zalnolia.tools.storage;

import android.app.Activity;
import android.content.SharedPreferences;

import com.zalnolia.tools.util.CommonUtil2;

/**
 * Stores data using Android's Shared-Preference storage.
 * 
 * 
 */
public class SharedPrefStore {

  /** The database name. */
  private final String dbName;

  protected SharedPreferences preferences;

  /**
   * Create a new instance of this class.
   * 
   * @param dpName the database name, this database is used to store data for
   *          the Activity.
   */
  public SharedPrefStore(Activity act, String dpName) {
    this.dbName = dpName;
    this.activity = act;
    // Mode 0 is MODE_PRIVATE, so the file is readable only by this app.
    preferences = activity.getSharedPreferences(this.dbName, 0x0);
  }

  Activity activity = null;

  /**
   * Read a string from the data base.
   * 
   * @param key the key of the value.
   * 
   * @return the string which match the key. Empty if none found, null on error.
   */
  public String getValue(String key) {
    String result = null;
    try {
      // A missing key yields an empty string. null is returned only when the read throws.
      result = preferences.getString(key, "");
    } catch (Exception e) {
      CommonUtil2.logException(e);
    }
    return result;
  }

  /**
   * Put a string to the data base.
   * 
   * @param key the key to put. @param value the value to put
   */
  public void putValue(String key, String value) {
    try {
      SharedPreferences.Editor editor = preferences.edit();
      editor.putString(key, value);
      // commit writes synchronously, so this call blocks until the write finishes. Exceptions are
      // logged, not rethrown.
      editor.commit();
    } catch (Exception e) {
      CommonUtil2.logException(e);
    }
  }
}
