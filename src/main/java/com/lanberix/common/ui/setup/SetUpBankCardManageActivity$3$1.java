package com.lanberix.common.ui.setup;

import android.content.DialogInterface;

class SetUpBankCardManageActivity$3$1
  implements DialogInterface.OnClickListener
{
  final SetUpBankCardManageActivity$3 listener;

  SetUpBankCardManageActivity$3$1(SetUpBankCardManageActivity$3 listener)
  {
    this.listener = listener;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // Replaces the whole array with a fixed one-entry array, then redraws. Repeating the delete
    // gives the same array.
    this.listener.activity.bankCards = new String[][] { { "李明1卡", "6229000000000001" } };
    this.listener.activity.loadBankCards();
  }
}
