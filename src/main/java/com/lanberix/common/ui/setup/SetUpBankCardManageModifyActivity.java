/*
 * Lets the user enter a new name for a bank card and returns it to SetUpBankCardManageActivity.
 * The current name arrives as the bankCardName extra and is shown as text. CommitClickListener
 * reads the EditText, sends its text back under the same key with result code 1, and finishes.
 * Back leaves the default result, so the caller keeps the old name.
 */
package com.lanberix.common.ui.setup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanberix.common.ui.ActivityBase;
import com.lanberix.hxlife.R;

public class SetUpBankCardManageModifyActivity extends ActivityBase {
	
	EditText bankCardEdit;
	
	private void initTitle() {
		((TextView) findViewById(R.id.title_middle_text)).setText("常用卡号管理");
		((Button)findViewById(R.id.title_left_button)).setOnClickListener(new BackClickListener(this));
		loadBankCardName();
	}
	
	private void loadBankCardName() {
		final Button commitButton = (Button) findViewById(R.id.btn_set_up_bank_card_manage_modify_commit);
		TextView bankCardName = (TextView) findViewById(R.id.tv_set_up_bank_card_manage_modify_bankCardName);
		// Shows the current name passed by SetUpBankCardManageActivity.ModifyClickListener. New input
		// comes from the EditText.
		bankCardName.setText(getIntent().getStringExtra("bankCardName"));
		commitButton.setOnClickListener(new CommitClickListener(this));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lanberix_layout_set_up_bank_card_manage_modify);
		initTitle();
	}
	
	static class BackClickListener
	  implements View.OnClickListener
	{
	  final SetUpBankCardManageModifyActivity activity;

	  BackClickListener(SetUpBankCardManageModifyActivity activity)
	  {
	    this.activity = activity;
	  }

	  @Override
	  public void onClick(View view)
	  {
	    this.activity.finish();
	  }
	}

	static class CommitClickListener
	  implements View.OnClickListener
	{
	  final SetUpBankCardManageModifyActivity activity;

	  CommitClickListener(SetUpBankCardManageModifyActivity activity)
	  {
	    this.activity = activity;
	  }

	  @Override
	  public void onClick(View view)
	  {
	    // The EditText is looked up at click time, so this field stays null until the first
	    // commit.
	    this.activity.bankCardEdit = (EditText)this.activity.findViewById(R.id.et_set_up_bank_card_manage_modify_bankCardName);
	    Intent intent = new Intent();
	    intent.putExtra("bankCardName", this.activity.bankCardEdit.getText().toString());
	    // Result code 1 is the value SetUpBankCardManageActivity.onActivityResult checks before it
	    // reads bankCardName.
	    this.activity.setResult(1, intent);
	    this.activity.finish();
	  }
	}
}
