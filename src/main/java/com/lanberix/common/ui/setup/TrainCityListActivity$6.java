package com.lanberix.common.ui.setup;

import android.view.View;

import com.lanberix.common.bean.CityBean;

class TrainCityListActivity$6 implements View.OnClickListener {

    final TrainCityListActivity activity;

    /**
     * 如果输入的值没有在下面列表中没找到，则返回的对象为接收的字符串
     */
    @Override
    public void onClick(View view)
    {
        // Free text is returned as the city only when it is not blank and matched no city. The
        // untrimmed text becomes the city code. When there are matches, the button does nothing.
        if(activity.searchEdit.getText().toString().trim().length() != 0 && activity.searchResults.size() == 0)
        {
            CityBean cityBean = new CityBean();
            cityBean.setCityCode(activity.searchEdit.getText().toString());
            activity.returnCityResult(cityBean);
        }
    }

    TrainCityListActivity$6(TrainCityListActivity activity)
    {
        super();
        this.activity = activity;
    }
}
