/*
 * Lists bank cards from the in-memory bankCards table and lets the user rename or delete them.
 * loadBankCards rebuilds the rows and rebinds the modify and delete buttons, and runs again after
 * every change. Renaming goes to SetUpBankCardManageModifyActivity through startActivityForResult
 * and comes back through onActivityResult. Deleting asks for confirmation through
 * ViewUtil.showConfirmDialog and then replaces the table. The table lives only in this instance,
 * so a newly created activity starts again from the initializer's two rows.
 */
package com.lanberix.common.ui.setup;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
	 * Each row is {display name, card number}. The modify and delete paths only read or write row
	 * 0 or replace the whole table.
	 */
	public String[][] bankCards = { { "李明0卡", "6229000000000000" }, { "李明1卡", "6229000000000001" } };
	
	private void initTitle() {
		((TextView) findViewById(R.id.title_middle_text)).setText("银行卡管理");
		((Button)findViewById(R.id.title_left_button)).setOnClickListener(new BackClickListener(this));
		loadBankCards();
	}
	
	/**
	 * Called from initTitle, onActivityResult and the delete confirmation. Each call builds a
	 * fresh adapter, so the list always mirrors bankCards as it is now.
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
		ListView bankCardListView = (ListView) findViewById(R.id.lv_set_up_bank_card_manage);
		SimpleAdapter bankCardAdapter = new SimpleAdapter(this, bankCardList, R.layout.lanberix_layout_set_up_bank_card_manage_item, 
				new String[] { "bankCardName", "bankCardNo" }, 
				new int[] { R.id.tv_set_up_bank_card_manage_bankCardName, R.id.tv_set_up_bank_card_manage_bankCardNo });
		ViewUtil.fitListViewHeight(bankCardListView, bankCardAdapter);
		bankCardListView.setAdapter(bankCardAdapter);
		modifyButton.setOnClickListener(new ModifyClickListener(this));
		deleteButton.setOnClickListener(new DeleteClickListener(this));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1, set by the modify screen's commit button, carries a new name. The
		// back button there leaves the default RESULT_CANCELED (0) with no data, so nothing
		// changes.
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
	
	static class BackClickListener
	  implements View.OnClickListener
	{
	  final SetUpBankCardManageActivity activity;

	  BackClickListener(SetUpBankCardManageActivity activity)
	  {
	    this.activity = activity;
	  }

	  @Override
	  public void onClick(View view)
	  {
	    this.activity.finish();
	  }
	}

	static class ModifyClickListener
	  implements View.OnClickListener
	{
	  final SetUpBankCardManageActivity activity;

	  ModifyClickListener(SetUpBankCardManageActivity activity)
	  {
	    this.activity = activity;
	  }

	  @Override
	  public void onClick(View view)
	  {
	    Intent intent = new Intent(this.activity, SetUpBankCardManageModifyActivity.class);
	    // The same flag as SetUpActivity.MenuItemClickListener adds.
	    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
	    // Sends row 0's current name for display. onActivityResult does not look at the request
	    // code 0.
	    intent.putExtra("bankCardName", this.activity.bankCards[0][0]);
	    this.activity.startActivityForResult(intent, 0);
	  }
	}

	static class DeleteClickListener
	  implements View.OnClickListener
	{
	  final SetUpBankCardManageActivity activity;

	  DeleteClickListener(SetUpBankCardManageActivity activity)
	  {
	    this.activity = activity;
	  }

	  @Override
	  public void onClick(View view)
	  {
	    // The prompt names the card in row 0.
	    ViewUtil.showConfirmDialog(this.activity, "提示", "确定要删除" + this.activity.bankCards[0][0] + "?",
	        new DeleteConfirmListener(this));
	  }

	  static class DeleteConfirmListener
	    implements DialogInterface.OnClickListener
	  {
	    final DeleteClickListener listener;

	    DeleteConfirmListener(DeleteClickListener listener)
	    {
	      this.listener = listener;
	    }

	    @Override
	    public void onClick(DialogInterface dialog, int which)
	    {
	      // Replaces the whole table with a fixed one-row table rather than removing an entry,
	      // then reloads the list. This listener does not look at which.
	      this.listener.activity.bankCards = new String[][] { { "李明1卡", "6229000000000001" } };
	      this.listener.activity.loadBankCards();
	    }
	  }
	}
}
