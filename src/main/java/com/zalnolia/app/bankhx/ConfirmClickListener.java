/*
 * Handler for the report button; its onClick is empty, so pressing it only dismisses the dialog.
 */
package com.zalnolia.app.bankhx;

import android.content.DialogInterface;

class ConfirmClickListener
  implements DialogInterface.OnClickListener
{
  final DialogHelper owner;
  
  ConfirmClickListener(DialogHelper owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {}
}
