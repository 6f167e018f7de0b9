package com.zalnolia.app.bankhx;

import android.app.Activity;
import android.content.Intent;

public class AppExit
{
  /**
   * Stops the service whose action is the package name, then ends the process. The package
   * makes the intent one that API 21+ accepts.
   */
  public static void exitApp(Activity activity)
  {
    Intent stopIntent = new Intent();
    stopIntent.setAction(activity.getPackageName());
    stopIntent.setPackage(activity.getPackageName());
    AppConstants.mainActivity.stopService(stopIntent);
    System.exit(0);
  }
}
