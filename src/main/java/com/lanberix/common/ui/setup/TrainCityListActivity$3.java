package com.lanberix.common.ui.setup;

import android.view.View;
import android.widget.ExpandableListView;

import com.lanberix.common.bean.CityBean;

import java.util.List;

class TrainCityListActivity$3 implements ExpandableListView.OnChildClickListener {

    final TrainCityListActivity activity;

    @Override
    public boolean onChildClick(ExpandableListView expandablelistview, View view, int i, int j, long l)
    {
        // Group position i indexes groupNames, whose name is the key into cityGroups, and child j
        // indexes that group's list. Returning true marks the click as handled.
        CityBean cityBean = (CityBean)((List)activity.cityGroups.get(activity.groupNames.get(i))).get(j);
        activity.returnCityResult(cityBean);
        return true;
    }

    TrainCityListActivity$3(TrainCityListActivity activity)
    {
        super();
        this.activity = activity;
    }
}
