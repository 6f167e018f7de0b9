package com.lanberix.common.ui.setup;

import android.content.Intent;
import android.view.View;

class SetUpBankCardManageActivity$2
  implements View.OnClickListener
{
  final SetUpBankCardManageActivity activity;

  SetUpBankCardManageActivity$2(SetUpBankCardManageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    Intent intent = new Intent(this.activity, SetUpBankCardManageModifyActivity.class);
    // 262144 is the same flag value as 0x00040000 used in SetUpActivity$2.
    intent.addFlags(262144);
    intent.putExtra("bankCardName", this.activity.bankCards[0][0]);
    // onActivityResult applies the result only when the result code, not this request code, is 1.
    this.activity.startActivityForResult(intent, 0);
  }
}
