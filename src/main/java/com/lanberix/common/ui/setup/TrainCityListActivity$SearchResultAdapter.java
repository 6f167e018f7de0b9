package com.lanberix.common.ui.setup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanberix.common.bean.CityBean;
import com.lanberix.hxlife.R;

/**
 * Reads activity.searchResults directly, so notifyDataSetChanged must follow every change to that
 * list.
 */
class TrainCityListActivity$SearchResultAdapter extends BaseAdapter {

    final TrainCityListActivity activity;

    @Override
    public int getCount()
    {
        return activity.searchResults.size();
    }

    @Override
    public Object getItem(int i)
    {
        return activity.searchResults.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        // Every item reports id 0; the click handler goes by position instead.
        return 0L;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup)
    {
        TrainCityListActivity$SearchResultAdapter$Holder holder;
        CityBean cityBean;
        // New rows are inflated and tagged with a holder; recycled rows reuse their tag.
        if(view == null)
        {
            holder = new TrainCityListActivity$SearchResultAdapter$Holder(this);
            view = LayoutInflater.from(activity.activity).inflate(R.layout.lanberix_layout_common_city_chooser_item, null);
            holder.cityNameView = (TextView)view.findViewById(R.id.city_name);
            view.setTag(holder);
        } else
        {
            holder = (TrainCityListActivity$SearchResultAdapter$Holder)view.getTag();
        }
        cityBean = (CityBean)activity.searchResults.get(i);
        // The row text is the city code.
        holder.cityNameView.setText(cityBean.getCityCode());
        return view;
    }


    TrainCityListActivity$SearchResultAdapter(TrainCityListActivity activity)
    {
        super();
        this.activity = activity;
    }
}
