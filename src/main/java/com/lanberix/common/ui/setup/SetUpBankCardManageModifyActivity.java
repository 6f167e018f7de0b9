package com.lanberix.common.ui.setup;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanberix.common.ui.ActivityBase;
import com.lanberix.hxlife.R;

public class SetUpBankCardManageModifyActivity extends ActivityBase {
	
	EditText bankCardEdit;
	
	private void initTitle() {
		((TextView) findViewById(R.id.title_middle_text)).setText("常用卡号管理");
		((Button)findViewById(R.id.title_left_button)).setOnClickListener(new SetUpBankCardManageModifyActivity$1(this));
		loadBankCardName();
	}
	
	private void loadBankCardName() {
		final Button commitButton = (Button) findViewById(R.id.btn_set_up_bank_card_manage_modify_commit);
		TextView bankCardName = (TextView) findViewById(R.id.tv_set_up_bank_card_manage_modify_bankCardName);
		// Shows the current name passed by SetUpBankCardManageActivity$2. New input comes from the
		// EditText.
		bankCardName.setText(getIntent().getStringExtra("bankCardName"));
		commitButton.setOnClickListener(new SetUpBankCardManageModifyActivity$2(this));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lanberix_layout_set_up_bank_card_manage_modify);
		initTitle();
	}
	
}
