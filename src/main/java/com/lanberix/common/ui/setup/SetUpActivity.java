package com.lanberix.common.ui.setup;

import android.os.Bundle;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lanberix.common.listview.TransparentListView;
import com.lanberix.common.ui.ActivityBase;
import com.lanberix.hxlife.R;
import com.lanberix.webkit.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 设置
 * 
 */
public class SetUpActivity extends ActivityBase {

	/**
	 * The order here must match the position branches in SetUpActivity$2.
	 */
	private String[] menuItems = { "切换城市", "生活业务管理", "常用人信息管理", "常用配送地址管理", "常用卡号管理" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lanberix_layout_set_up);

		((TextView) findViewById(R.id.title_middle_text)).setText("设置");
		((Button) findViewById(R.id.title_left_button))
				.setOnClickListener(new SetUpActivity$1(this));

		ArrayList planList = new ArrayList();
		for (int i = 0; i < menuItems.length; i++) {
			HashMap planMap = new HashMap();
			// This key has to equal the from-array entry "arrNmae" in the SimpleAdapter below, or
			// the rows show no text.
			planMap.put("arrNmae", menuItems[i]);
			planList.add(planMap);
		}

		TransparentListView lv = (TransparentListView) findViewById(R.id.lv);
		SimpleAdapter directionAdapter = new SimpleAdapter(this, planList,
				R.layout.lanberix_layout_tab_item, new String[] { "arrNmae" },
				new int[] { R.id.tv });
		ViewUtil.fitListViewHeight(lv, directionAdapter);
		lv.setAdapter(directionAdapter);
		lv.setOnItemClickListener(new SetUpActivity$2(this));
	}
}
