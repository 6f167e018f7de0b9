/*
 * Binds a list of maps to grid cells: each map supplies icon bytes under icon, a title under name
 * and a string state under state. getView reuses cells through a DataHolder kept in the view tag
 * and decodes the icon bytes on each bind, with no cache.
 */
package com.lanberix.hxbank.life.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanberix.hxlife.R;

import java.util.List;
import java.util.Map;

public class MainPageGridAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List items;
	private int layoutId;
	
	public MainPageGridAdapter(Context context, List items, int layoutId) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.layoutId = layoutId;
	}
	
	public static class DataHolder {
		public ImageView icon;
		public TextView title;
		public ImageView stateIcon;
		final MainPageGridAdapter adapter;

		public DataHolder(MainPageGridAdapter adapter){
			this.adapter = adapter;
		}
	}
	
	public View getView(int pos, View convertView, ViewGroup parent) {
		MainPageGridAdapter.DataHolder holder = null;

		// 如果convertView为空，则新建ConvertView
		if (convertView == null) {
            
			holder = new MainPageGridAdapter.DataHolder(this);
			convertView = inflater.inflate(layoutId, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.main_menu_item_itemImage);
			holder.title = (TextView) convertView.findViewById(R.id.main_menu_item_itemText);
			holder.stateIcon = (ImageView) convertView.findViewById(R.id.main_menu_item_state);
			convertView.setTag(holder);

		} else {
			holder = (MainPageGridAdapter.DataHolder) convertView.getTag();
		}

		// Every item must be a Map; the adapter reads only the icon, name and state keys.
		Map tempMap = (Map) items.get(pos);

		byte[] img = (byte[]) tempMap.get("icon");

		// A null or empty array falls back to the launcher picture; a non-empty array that cannot
		// be decoded gives a null bitmap and an empty icon.
		if (img != null && img.length > 0) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(img, 0, img.length);
			holder.icon.setImageBitmap(bitmap);
		} else {
			// Clearing the image first keeps a recycled cell from showing the previous row's
			// bitmap over the background.
			holder.icon.setImageDrawable(null);
			holder.icon.setBackgroundResource(R.drawable.lanberix_pic_ic_launcher);
		}
		
		String name = (String) tempMap.get("name");
		holder.title.setText(name);

		// Reset on each bind because state 4 disables the cell and the view may be reused for
		// another row.
		convertView.setEnabled(true);
		String state = (String) tempMap.get("state");
		// state must be present; a missing key throws NullPointerException. States 2 and 3 show
		// the same updates badge.
		if (state.equals("1")) {
			// 隐藏状态图标
			holder.stateIcon.setVisibility(View.GONE);
		} else if (state.equals("2")) {
			// 更新状态图标
			holder.stateIcon.setVisibility(View.VISIBLE);
			holder.stateIcon.setBackgroundResource(R.drawable.lanberix_pic_updates_label);
		} else if (state.equals("3")) {
			// 更新状态图标
			holder.stateIcon.setVisibility(View.VISIBLE);
			holder.stateIcon.setBackgroundResource(R.drawable.lanberix_pic_updates_label);
		} else if (state.equals("4")) {
			// 更新状态图标（下线）
			holder.stateIcon.setVisibility(View.VISIBLE);
			holder.stateIcon.setBackgroundResource(R.drawable.lanberix_pic_offline_label);
			convertView.setEnabled(false);
		}
		return convertView;
	}
	
	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int pos) {
		return pos < items.size() ? items.get(pos) : null;
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

}
