package com.zalnolia.tools.widget;

import com.zalnolia.app.ui.WheelView;

class YearChangeListener implements OnWheelScrollListener {
    final DatePickerView picker;

        YearChangeListener(DatePickerView picker) {
            this.picker = picker;
        }

        @Override
        public void onScrollingStarted(WheelView wheel) {
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            // The year is read when scrolling finishes, as item index plus one. The day range is
            // then refreshed, because February's length depends on the year.
            picker.year = wheel.getCurrentItem() + 1;
            picker.updateValue();
            picker.setDayCount(picker.daysInMonth(picker.year, picker.month));
        }
    }
