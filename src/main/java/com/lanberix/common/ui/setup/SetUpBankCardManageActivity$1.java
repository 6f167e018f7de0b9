package com.lanberix.common.ui.setup;

import android.view.View;

/**
 * Listener for the title bar's left button, set in initTitle.
 */
class SetUpBankCardManageActivity$1
  implements View.OnClickListener
{
  final SetUpBankCardManageActivity activity;

  SetUpBankCardManageActivity$1(SetUpBankCardManageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.finish();
  }
}
