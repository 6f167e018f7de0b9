/*
 * Holds app-wide state for the main view: the constructor registers itself as the static instance,
 * reads the package version and builds the user agent from it. init(activity) lazily creates the
 * request sender, page loader and session, loads stored records, then copies two server config
 * values into AppConstants. showMessage hands messages to a lazily created DialogHelper.
 */
package com.zalnolia.app.bankhx;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zalnolia.tools.http.HttpRequester;
import com.zalnolia.tools.http.ProgressTask;
import com.zalnolia.tools.storage.AppDatabases;
import com.zalnolia.tools.util.CommonUtil2;

import java.util.Stack;

public class AppState
{
  private final int stateIdle = 0;
  private final int stateLoading = 1;
  private final int stateFailed = 2;
  public HttpRequester requestSender;
  public AppDatabases pageLoader;
  public ProgressTask session;
  String statusText = "";
  private static AppState instance;
  public String versionName;
  Activity activity;
  Stack pageStack;
  boolean ready;
  int retryCount;
  String appId;
  boolean offline;
  private DialogHelper dialogHelper;
  
  public AppState(EMPView empView)
  {
    // Set before the try, so getInstance returns this object even when the package lookup fails;
    // before any constructor call it returns null.
    instance = this;
    try
    {
      activity = empView;
      PackageInfo packageInfo = empView.getPackageManager().getPackageInfo(empView.getPackageName(), PackageManager.GET_ACTIVITIES);
      appId = AppConstants.platformVersion;
      // Concatenating with an empty string turns a null versionName into the text "null" rather
      // than leaving it null.
      versionName = (packageInfo.versionName + "");
      pageStack = new Stack();
      ready = true;
      retryCount = 0;
      offline = false;
      AppConstants.buildUserAgent(appId, versionName);
      // If getPackageInfo throws, this line and the field settings above it are skipped, so ready
      // stays false, pageStack stays null and dialogHelper stays null; showMessage creates the
      // helper itself for that case.
      if (dialogHelper == null) {
        dialogHelper = new DialogHelper();
      }
    }
    catch (PackageManager.NameNotFoundException e)
    {
      CommonUtil2.logException(e);
    }
  }
  
  public static AppState getInstance()
  {
    return instance;
  }
  
  public void init(Activity activity)
  {
    if (requestSender == null) {
      requestSender = new HttpRequester(activity);
    }
    if (pageLoader == null) {
      pageLoader = new AppDatabases(activity);
    }
    pageLoader.lightPoleDb.loadRecords();
    if (session == null) {
      session = new ProgressTask();
    }
    pageLoader.close();
    // RequestTask2 builds its request URL as sessionId plus a path, so init must run before any
    // such request executes.
    AppConstants.sessionId = CommonUtil2.getConfig(activity, "SERVER_URI");
    AppConstants.deviceInfo = CommonUtil2.getConfig(activity, "SERVER_URI_NO_PORT");
  }
  
  public void showMessage(Activity activity, String message, boolean offerReport)
  {
    this.activity = activity;
    if (dialogHelper == null) {
      dialogHelper = new DialogHelper();
    }
    dialogHelper.showDialog(activity, this, message, offerReport);
  }
}
