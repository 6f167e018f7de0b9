package com.lanberix.common.ui.setup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lanberix.hxlife.R;

import java.util.List;

/**
 * Index letter adapter that sets each row to the height and pixel text size computed in
 * loadCityList.
 */
class TrainCityListActivity$MyAdapter extends SimpleAdapter {

    final TrainCityListActivity activity;

    public TrainCityListActivity$MyAdapter(TrainCityListActivity activity, Context context, List list, int i, String as[], int ai[])
    {
        super(context, list, i, as, ai);
        this.activity = activity;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup)
    {
        view = super.getView(i, view, viewgroup);
        ((AbsListView.LayoutParams) view.getLayoutParams()).height = activity.indexItemHeight;
        TextView textview = (TextView)view.findViewById(R.id.index_label);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is in raw pixels, like the row height.
        textview.setTextSize(0, activity.indexTextSize);
        return view;
    }
}
