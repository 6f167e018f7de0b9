package com.zalnolia.tools.storage;

import android.app.Activity;

import com.zalnolia.tools.util.CommonUtil2;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * A shared-preference store that keeps its records in a hashtable.
 */
public class PreferenceDB extends SharedPrefStore {

  /**
   * Records are keyed by preference key, with at most one record per key.
   */
  private Hashtable records;

  /** Create a new instance of this class */
  PreferenceDB(Activity act, String dbName) {
    super(act, dbName);
    records = new Hashtable();
  }

  /**
   * Iterates the entries of the preferences map and puts them into the
   * hashtable.
   */
  public void loadRecords() {
    try {
      // If getAll returns null, the load ends with records unchanged.
      Map map = preferences.getAll();
      if (map == null) {
        return;
      }
      map.size();
      for (Iterator iter = map.entrySet().iterator(); iter.hasNext();) {
        Map.Entry en = (Map.Entry)iter.next();
        String key = en.getKey().toString();
        String value = en.getValue().toString();
        CommonUtil2.debugLogLong("key :    " + key + "                value:" + value);
        // An existing key keeps its record object, and only its value is replaced.
        PreferenceRecord record = (PreferenceRecord)records.get(key);
        if (record != null) {
          record.setValue(value);
          CommonUtil2.debugLogLong("*** ERROR *** duplicate record: key " + key);
        } else {
          record = new PreferenceRecord(key, value);
          records.put(key, record);
          CommonUtil2.debugLogLong("get record: key " + key + " value " + value);
        }

      }

    } catch (Exception e) {
      // Any exception, including one from toString on a null key or value, is logged and stops the
      // load. Records added before it stay.
      CommonUtil2.logDebug("LPC", "PreferenceDB-init-ex:" + e.toString());
    }
  }
}
