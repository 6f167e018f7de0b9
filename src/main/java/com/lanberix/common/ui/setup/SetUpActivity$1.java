package com.lanberix.common.ui.setup;

import android.view.View;

/**
 * Listener for the title bar's left button, set in onCreate.
 */
class SetUpActivity$1
  implements View.OnClickListener
{
  final SetUpActivity activity;

  SetUpActivity$1(SetUpActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.finish();
  }
}
