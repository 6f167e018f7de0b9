package com.lanberix.common.ui.setup;

import android.view.View;

import com.lanberix.webkit.WebViewControl;

/**
 * Header right button: opens the life home page through WebViewControl, with this activity as the
 * context.
 */
class TrainCityListActivity$1 implements View.OnClickListener {

    final TrainCityListActivity activity;

    @Override
    public void onClick(View view)
    {
        WebViewControl.openLifeHome(activity.activity);
    }

    TrainCityListActivity$1(TrainCityListActivity activity)
    {
        super();
        this.activity = activity;
    }
}
