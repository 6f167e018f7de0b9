/*
 * Posted to the UI thread to show a prepared dialog builder, skipping the dialog when the activity
 * is already finishing.
 */
package com.zalnolia.app.bankhx;

import android.app.Activity;
import android.app.AlertDialog;

class ShowDialogTask
  implements Runnable
{
  final DialogHelper owner;
  private final Activity activity;
  private final AlertDialog.Builder builder;
  
  ShowDialogTask(DialogHelper paramDialogHelper, Activity paramActivity, AlertDialog.Builder paramBuilder)
  {
    owner = paramDialogHelper;
    activity = paramActivity;
    builder = paramBuilder;
  }
  
  @Override
  public void run()
  {
    if (!activity.isFinishing()) {
      builder.show();
    }
  }
}
