/*
 * Handler for the single OK button; onClick is empty, so pressing it only dismisses the dialog.
 */
package com.zalnolia.app.bankhx;

import android.content.DialogInterface;

class OkClickListener
  implements DialogInterface.OnClickListener
{
  final DialogHelper owner;
  
  OkClickListener(DialogHelper owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {}
}
