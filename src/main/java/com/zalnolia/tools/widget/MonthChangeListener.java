package com.zalnolia.tools.widget;

import com.zalnolia.app.ui.WheelView;

class MonthChangeListener implements OnWheelScrollListener {
    final DatePickerView picker;

    MonthChangeListener(DatePickerView picker) {
        this.picker = picker;
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {

    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        // The month is read when scrolling finishes, as item index plus one.
        picker.month = wheel.getCurrentItem() + 1;
        picker.updateValue();
        //换月份时最大天数也变化所以要改变day的数据
        picker.setDayCount(picker.daysInMonth(picker.year, picker.month));
    }
}
