package com.lanberix.common.ui.setup;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lanberix.hxlife.R;

class SetUpBankCardManageModifyActivity$2
  implements View.OnClickListener
{
  final SetUpBankCardManageModifyActivity activity;

  SetUpBankCardManageModifyActivity$2(SetUpBankCardManageModifyActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    // The field is looked up on each commit, so bankCardEdit is only set once commit has been
    // pressed.
    this.activity.bankCardEdit = (EditText)this.activity.findViewById(R.id.et_set_up_bank_card_manage_modify_bankCardName);
    Intent intent = new Intent();
    intent.putExtra("bankCardName", this.activity.bankCardEdit.getText().toString());
    // Result 1 is the only code the manage screen acts on. Empty input is sent back as an empty
    // name.
    this.activity.setResult(1, intent);
    this.activity.finish();
  }
}
