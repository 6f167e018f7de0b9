/*
 * Opens a fixed set of named preference stores when constructed from an Activity and exposes them
 * as fields. Two of them are static, so every construction replaces the stores seen by all
 * instances. close marks the object closed and loads three of the stores into their in-memory
 * record tables.
 */
package com.zalnolia.tools.storage;

import android.app.Activity;

/**
 * Holds the preference databases used by the application.
 */
public class AppDatabases {
  public static PreferenceDB luaDb;

  public static PreferenceDB androidDb;

  private String tempValue = null;

  private boolean loaded = false;

  public boolean closed = false;

  /**
   * Matches the name passed when luaDb is created in the constructor.
   */
  public final String luaDbName = "LUA_DB";

  private String sizeDbName = "SQLSIZE_DB";

  public final PreferenceDB propertyDb;

  public final PreferenceDB lightPoleDb;

  public final PreferenceDB messageListDb;

  public final PreferenceDB sessionDb;

  public final PreferenceDB poiDb;

  public final PreferenceDB userCodeDb;

  public final PreferenceDB autoTextDb;

  public final PreferenceDB sqlSizeDb;

  public AppDatabases(Activity act) {
    this.lightPoleDb = new PreferenceDB(act, "LightPole_DB");
    this.messageListDb = new PreferenceDB(act, "LP_MESSAGE_LIST");
    this.sessionDb = new PreferenceDB(act, "LP_SESSION");
    this.poiDb = new PreferenceDB(act, "LP_POI");
    this.userCodeDb = new PreferenceDB(act, "UserCode_DB");
    this.autoTextDb = new PreferenceDB(act, "AutoText_DB");
    this.propertyDb = new PreferenceDB(act, "SAVEPROPERTY_DB");
    AppDatabases.luaDb = new PreferenceDB(act, "LUA_DB");
    this.sqlSizeDb = new PreferenceDB(act, sizeDbName);
    AppDatabases.androidDb = new PreferenceDB(act, "ANDROID_DB");
  }

  /**
   * loadRecords catches its own exceptions, so close always reaches its end with closed left true.
   */
  public void close() {
    closed = true;
    messageListDb.loadRecords();
    sessionDb.loadRecords();
    poiDb.loadRecords();
  }
}
