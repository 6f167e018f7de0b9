package com.lanberix.common.ui.setup;

import android.view.View;

import com.lanberix.webkit.util.ViewUtil;

class SetUpBankCardManageActivity$3
  implements View.OnClickListener
{
  final SetUpBankCardManageActivity activity;

  SetUpBankCardManageActivity$3(SetUpBankCardManageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    // The prompt always names the first card. The actual change happens only when the dialog's
    // confirm listener runs.
    ViewUtil.showConfirmDialog(this.activity, "提示", "确定要删除" + this.activity.bankCards[0][0] + "?",
        new SetUpBankCardManageActivity$3$1(this));
  }
}
