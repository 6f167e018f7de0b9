package com.zalnolia.app.bankhx;

import android.app.Activity;
import android.app.AlertDialog;

public class DialogHelper
{
  private AppState manager;
  public static boolean dialogShown = true;
  String errorButtonText = "报告错误";
  
  /**
   * When paramBoolean is true, the dialog offers report and cancel buttons. Otherwise it shows a
   * single OK button.
   */
  void showDialog(Activity paramActivity, AppState paramAppState, String paramString, boolean paramBoolean)
  {
    manager = paramAppState;
    AlertDialog.Builder localBuilder = new AlertDialog.Builder(paramActivity);
    if (paramBoolean) {
      localBuilder.setTitle("提示").setMessage(paramString).setCancelable(true).setPositiveButton(errorButtonText, new ConfirmClickListener(this)).setNegativeButton("取消", new CancelClickListener(this));
    } else {
      boolean wasShown = dialogShown;
      if (!dialogShown) {
        dialogShown = true;
      }
      localBuilder.setTitle("提示").setMessage(paramString).setCancelable(true).setNegativeButton("确定", new OkClickListener(this));
    }
    if (paramActivity != null) {
      // The dialog is shown on the activity's UI thread, so callers may be on any thread.
      paramActivity.runOnUiThread(new ShowDialogTask(this, paramActivity, localBuilder));
    }
  }
}
