package com.lanberix.common.ui.setup;

import android.text.Editable;
import android.text.TextWatcher;

import com.lanberix.common.bean.CityBean;

import java.util.Iterator;
import java.util.List;

class TrainCityListActivity$5 implements TextWatcher {

    final TrainCityListActivity activity;

    @Override
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    @Override
    public void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
        // Results are rebuilt from scratch on every edit.
        activity.searchResults.clear();
        if(editable.toString().length() != 0)
        {
            // Match is a case-sensitive substring test on each city code across every group except
            // "#".
            Iterator iterator = activity.cityGroups.keySet().iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                String s = (String)iterator.next();
                if(!s.equals("#"))
                {
                    Iterator iterator1 = ((List)activity.cityGroups.get(s)).iterator();
                    while(iterator1.hasNext()) 
                    {
                        CityBean cityBean = (CityBean)iterator1.next();
                        if(cityBean.getCityCode().indexOf(editable.toString()) != -1)
                            activity.searchResults.add(cityBean);
                    }
                }
            } while(true);
            activity.searchResultAdapter.notifyDataSetChanged();
            // 8 is View.GONE and 0 is View.VISIBLE. While there is text, the grouped list is
            // hidden and the results list is shown; empty text restores the grouped list.
            activity.contentLayout.setVisibility(8);
            activity.searchResultListView.setVisibility(0);
        } else
        {
            activity.contentLayout.setVisibility(0);
            activity.searchResultListView.setVisibility(8);
        }
    }

    TrainCityListActivity$5(TrainCityListActivity activity)
    {
        super();
        this.activity = activity;
    }
}
