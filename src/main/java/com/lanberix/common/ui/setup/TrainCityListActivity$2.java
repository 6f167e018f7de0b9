package com.lanberix.common.ui.setup;

import android.view.View;
import android.widget.AdapterView;

import com.lanberix.common.bean.CityBean;

class TrainCityListActivity$2 implements AdapterView.OnItemClickListener {

    final TrainCityListActivity activity;

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // The position indexes searchResults directly, the same list the search adapter draws, so
        // the tapped row and the returned city match.
        CityBean cityBean = (CityBean)activity.searchResults.get(i);
        activity.returnCityResult(cityBean);
    }

    TrainCityListActivity$2(TrainCityListActivity activity)
    {
        super();
        this.activity = activity;
    }
}
