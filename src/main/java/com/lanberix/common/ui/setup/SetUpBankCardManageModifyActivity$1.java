package com.lanberix.common.ui.setup;

import android.view.View;

/**
 * Listener for the title bar's left button, set in initTitle.
 */
class SetUpBankCardManageModifyActivity$1
  implements View.OnClickListener
{
  final SetUpBankCardManageModifyActivity activity;

  SetUpBankCardManageModifyActivity$1(SetUpBankCardManageModifyActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.finish();
  }
}
