/*
 * Turns a message into an alert dialog for AppState.showMessage. The builder is filled on the
 * calling thread, and showing it is posted to the UI thread through ShowDialogTask. The helper
 * records the AppState it was last called with, and each button gets its own listener holding this
 * helper.
 */
package com.zalnolia.app.bankhx;

import android.app.Activity;
import android.app.AlertDialog;

public class DialogHelper
{
  private AppState manager;
  public static boolean dialogShown = true;
  String errorButtonText = "报告错误";
  
  /**
   * When offerReport is true, the dialog offers report and cancel buttons. Otherwise it shows a
   * single OK button.
   */
  void showDialog(Activity activity, AppState appState, String message, boolean offerReport)
  {
    manager = appState;
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    if (offerReport) {
      builder.setTitle("提示").setMessage(message).setCancelable(true).setPositiveButton(errorButtonText, new ConfirmClickListener(this)).setNegativeButton("取消", new CancelClickListener(this));
    } else {
      if (!dialogShown) {
        dialogShown = true;
      }
      builder.setTitle("提示").setMessage(message).setCancelable(true).setNegativeButton("确定", new OkClickListener(this));
    }
    // With a null activity nothing is posted, so no dialog appears.
    if (activity != null) {
      activity.runOnUiThread(new ShowDialogTask(this, activity, builder));
    }
  }
}
