/*
 * Static UI helpers: one sizes a ListView to show every row without scrolling, the other shows a
 * two-button confirmation dialog.
 */
package com.lanberix.webkit.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ViewUtil {
	/**
	 * 列表高度设为所有行高度之和（含分隔线），使其在滚动视图中完整显示
	 */
	public static void fitListViewHeight(ListView listView, ListAdapter adapter) {
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built fresh without a recycled view, and measure(0, 0) passes
			// UNSPECIFIED, so each row reports its natural height.
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (params == null) {
			// A list without layout params gets new ones that fill the parent's width.
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
		}
		// Dividers sit only between rows: 3 rows of 40 px with a 2 px divider give 120 + 2 × 2 =
		// 124; an empty adapter gives 0.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/**
	 * 确认对话框：确定执行ok，取消关闭
	 */
	public static void showConfirmDialog(Context context, String title, String message,
			DialogInterface.OnClickListener ok) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("确定", ok).setNegativeButton("取消", null).show();
	}
}
