/*
 * Shows a settings menu of five fixed entries and opens a different screen for each. onCreate
 * turns menuItems into one map per row under the key arrNmae, which SimpleAdapter binds to each
 * row's text view. MenuItemClickListener maps the clicked position to a target screen. Four
 * entries open native setup activities; the card-number entry opens WebViewKit, with its page path
 * and title passed as extras. The title's left button only finishes this activity.
 */
package com.lanberix.common.ui.setup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lanberix.common.cp.ui.setup.SetUpAddressAdministrationActivity;
import com.lanberix.common.cp.ui.setup.SetUpPeopleAdministrationActivity;
import com.lanberix.common.listview.TransparentListView;
import com.lanberix.common.ui.ActivityBase;
import com.lanberix.hxlife.R;
import com.lanberix.webkit.WebViewKit;
import com.lanberix.webkit.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 设置
 * 
 */
public class SetUpActivity extends ActivityBase {

	/**
	 * The order here must match the position branches in MenuItemClickListener.
	 */
	private String[] menuItems = { "切换城市", "生活业务管理", "常用人信息管理", "常用配送地址管理", "常用卡号管理" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lanberix_layout_set_up);

		((TextView) findViewById(R.id.title_middle_text)).setText("设置");
		((Button) findViewById(R.id.title_left_button))
				.setOnClickListener(new BackClickListener(this));

		// One map per menu entry in menuItems order, so a row's position equals its index in
		// menuItems.
		ArrayList menuRows = new ArrayList();
		for (int i = 0; i < menuItems.length; i++) {
			HashMap menuRow = new HashMap();
			menuRow.put("arrNmae", menuItems[i]);
			menuRows.add(menuRow);
		}

		TransparentListView menuList = (TransparentListView) findViewById(R.id.lv);
		SimpleAdapter menuAdapter = new SimpleAdapter(this, menuRows,
				R.layout.lanberix_layout_tab_item, new String[] { "arrNmae" },
				new int[] { R.id.tv });
		ViewUtil.fitListViewHeight(menuList, menuAdapter);
		menuList.setAdapter(menuAdapter);
		menuList.setOnItemClickListener(new MenuItemClickListener(this));
	}

	static class BackClickListener
	  implements View.OnClickListener
	{
	  final SetUpActivity activity;

	  BackClickListener(SetUpActivity activity)
	  {
	    this.activity = activity;
	  }

	  @Override
	  public void onClick(View view)
	  {
	    this.activity.finish();
	  }
	}

	static class MenuItemClickListener
	  implements AdapterView.OnItemClickListener
	{
	  final SetUpActivity activity;

	  MenuItemClickListener(SetUpActivity activity)
	  {
	    this.activity = activity;
	  }

	  @Override
	  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	  {
	    // Positions follow the menuItems order; a position outside 0 to 4 matches no branch and
	    // opens nothing.
	    if (position == 0)
	    {
	      Intent intent = new Intent(this.activity, SetUpChangeCityActivity.class);
	      // The same flag, FLAG_ACTIVITY_NO_USER_ACTION, is added on every screen opened from this menu.
	      intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
	      this.activity.startActivity(intent);
	    }
	    else if (position == 1)
	    {
	      Intent intent = new Intent(this.activity, SetUpLifeCleanActivity.class);
	      intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
	      this.activity.startActivity(intent);
	    }
	    else if (position == 2)
	    {
	      Intent intent = new Intent(this.activity, SetUpPeopleAdministrationActivity.class);
	      intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
	      this.activity.startActivity(intent);
	    }
	    else if (position == 3)
	    {
	      Intent intent = new Intent(this.activity, SetUpAddressAdministrationActivity.class);
	      intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
	      this.activity.startActivity(intent);
	    }
	    else if (position == 4)
	    {
	      // The card-number entry is a web page: WebViewKit receives its page path, the same title
	      // as the menu entry, and button-type values, all as string extras.
	      Intent intent = new Intent(this.activity, WebViewKit.class);
	      intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
	      intent.putExtra("pageGuide", "cardManager/index.html");
	      intent.putExtra("titleName", "常用卡号管理");
	      intent.putExtra("leftBtnType", "1");
	      intent.putExtra("rightBtnType", "1");
	      intent.putExtra("appid", "");
	      this.activity.startActivity(intent);
	    }
	  }
	}
}
