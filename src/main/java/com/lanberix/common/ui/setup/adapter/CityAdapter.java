/*
 * Backs a flat list view of CityBean rows: getCount and getItem read the shared cityList, and
 * getView inflates layoutResId for rows the list view has not recycled, caches the row's text view
 * in a ViewHolder tag, and writes the city code into it.
 */
package com.lanberix.common.ui.setup.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanberix.common.bean.CityBean;
import com.lanberix.hxlife.R;

import java.util.List;

public class CityAdapter extends BaseAdapter{
	
	private Activity activity;
	private int layoutResId;
	private List cityList;
	
	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list view shows nothing instead of reading the
		// list.
		return cityList == null ? 0 : cityList.size();
	}

	@Override
	public Object getItem(int pos) {	
		if (pos < cityList.size() ) {
			return cityList.get(pos);
		}
		return null;
	}

	@Override
	public long getItemId(int pos) {
		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(int pos, View qView, ViewGroup parent) {
		View rowView = null;
		CityBean cityBean=(CityBean)cityList.get(pos);
		// Inflation and the findViewById lookup run only when no recycled row is handed in; a
		// recycled qView already carries its holder in its tag.
		if (qView == null) {
			rowView = LayoutInflater.from(this.activity).inflate(layoutResId, parent, false);
			ViewHolder holder = new ViewHolder();
			holder.textView = (TextView)rowView.findViewById(R.id.tv);
			rowView.setTag(holder);
		} else {
			rowView = qView;
		}
		ViewHolder holder = (ViewHolder)rowView.getTag();
		// The row shows the city code, not the city name.
		holder.textView.setText(cityBean.getCityCode());
		return rowView;
	}
	
	private class ViewHolder {
		public TextView textView;
	}

}
