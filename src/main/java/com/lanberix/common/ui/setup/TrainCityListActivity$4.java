package com.lanberix.common.ui.setup;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

class TrainCityListActivity$4 implements AdapterView.OnItemClickListener {

    final TrainCityListActivity activity;

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        String s = (String)((Map)activity.indexLabels.get(i)).get(activity.indexKey);
        if(s.equals("#"))
        {
            // 如果是“#”，则直接跳到最顶部
            activity.cityListView.setSelectedGroup(0);
        } else
        {
            // Groups are scanned from the last one down to index 1. Each group whose first
            // character is at or after the letter moves the selection, so the last move lands on
            // the earliest such group.
            int j = activity.groupNames.size() - 1;
            do
            {
                if(j <= 0)
                    break;
                /*比较首字母的ASCII码*/
                if(s.charAt(0) <= ((String)activity.groupNames.get(j)).charAt(0))
                    activity.cityListView.setSelectedGroup(j);
                j--;
            } while(true);
        }
        // 清空之前点击的状态
        activity.clearIndexHighlight();
        // 高亮显示当前点击对象
        view.setBackgroundColor(0x11000022);
        // Kept so that the next tap can clear this highlight.
        activity.selectedIndexView = view;
    }

    TrainCityListActivity$4(TrainCityListActivity activity)
    {
        super();
        this.activity = activity;
    }
}
