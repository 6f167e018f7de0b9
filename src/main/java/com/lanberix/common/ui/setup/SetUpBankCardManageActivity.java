package com.lanberix.common.ui.setup;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lanberix.common.ui.ActivityBase;
import com.lanberix.hxlife.R;
import com.lanberix.webkit.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class SetUpBankCardManageActivity extends ActivityBase {
	
	/**
	 * Public because the listener classes read it and replace it. Only index 0 is ever renamed or
	 * named in dialogs.
	 */
	public String[][] bankCards = { { "李明0卡", "6229000000000000" }, { "李明1卡", "6229000000000001" } };
	
	private void initTitle() {
		((TextView) findViewById(R.id.title_middle_text)).setText("银行卡管理");
		((Button)findViewById(R.id.title_left_button)).setOnClickListener(new SetUpBankCardManageActivity$1(this));
		loadBankCards();
	}
	
	/**
	 * Rebuilds the list and rebinds both buttons. It is called again after every rename or delete.
	 */
	final void loadBankCards() {
		final Button modifyButton = (Button) findViewById(R.id.btn_set_up_bank_card_manage_modify);
		final Button deleteButton = (Button) findViewById(R.id.btn_set_up_bank_card_manage_delete);
		ArrayList bankCardList = new ArrayList();
		for (int i = 0; i < bankCards.length; i++) {
			HashMap bankCardsMap = new HashMap();
			bankCardsMap.put("bankCardName", bankCards[i][0]);
			bankCardsMap.put("bankCardNo", bankCards[i][1]);
			bankCardList.add(bankCardsMap);
		}
		ListView lv = (ListView) findViewById(R.id.lv_set_up_bank_card_manage);
		SimpleAdapter directionAdapter = new SimpleAdapter(this, bankCardList, R.layout.lanberix_layout_set_up_bank_card_manage_item, 
				new String[] { "bankCardName", "bankCardNo" }, 
				new int[] { R.id.tv_set_up_bank_card_manage_bankCardName, R.id.tv_set_up_bank_card_manage_bankCardNo });
		ViewUtil.fitListViewHeight(lv, directionAdapter);
		lv.setAdapter(directionAdapter);
		modifyButton.setOnClickListener(new SetUpBankCardManageActivity$2(this));
		deleteButton.setOnClickListener(new SetUpBankCardManageActivity$3(this));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result 1 from the modify screen carries data. A cancelled return gives 0 with null
		// data, which is never read.
		if(resultCode == 1) {
			bankCards[0][0] = data.getExtras().getString("bankCardName");
			loadBankCards();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lanberix_layout_set_up_bank_card_manage);
		initTitle();
	}
	
}
