/*
 * Copies the day wheel's settled position into the picker when scrolling stops, as index plus one,
 * then rewrites the component's label and value.
 */
package com.zalnolia.tools.widget;

import com.zalnolia.app.ui.WheelView;

class DayChangeListener implements OnWheelScrollListener {
    final DatePickerView picker;

    DayChangeListener(DatePickerView picker) {

        this.picker = picker;
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {

    }

    @Override
    public void onScrollingFinished(WheelView wheel) {

        picker.day = wheel.getCurrentItem() + 1;
        picker.updateValue();
    }
}
