/*
 * Handler for the cancel button; onClick does nothing, so the dialog just dismisses.
 */
package com.zalnolia.app.bankhx;

import android.content.DialogInterface;

class CancelClickListener
  implements DialogInterface.OnClickListener
{
  final DialogHelper owner;
  
  CancelClickListener(DialogHelper owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {}
}
