package com.lanberix.common.ui.setup;

import android.widget.TextView;

/**
 * Caches the city name view so that recycled rows skip findViewById.
 */
class TrainCityListActivity$SearchResultAdapter$Holder {

    TextView cityNameView;
    final TrainCityListActivity$SearchResultAdapter adapter;

    TrainCityListActivity$SearchResultAdapter$Holder(TrainCityListActivity$SearchResultAdapter adapter)
    {
        super();
        this.adapter = adapter;
    }
}
