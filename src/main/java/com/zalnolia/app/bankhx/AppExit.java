package com.zalnolia.app.bankhx;

import android.app.Activity;
import android.content.Intent;

public class AppExit
{
  /**
   * Stops the service whose action is the package name, then ends the process. The package
   * makes the intent one that API 21+ accepts.
   */
  public static void exitApp(Activity paramActivity)
  {
    Intent localIntent = new Intent();
    localIntent.setAction(paramActivity.getPackageName());
    localIntent.setPackage(paramActivity.getPackageName());
    AppConstants.mainActivity.stopService(localIntent);
    System.exit(0);
  }
}
