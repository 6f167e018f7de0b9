/*
 * Date picker made of three cyclic wheels for year, month and day, seeded from the component's
 * "value" property or from today's date in GMT+8. Each wheel's scroll listener writes the year,
 * month or day field and calls updateValue, which writes the shown label and the stored value back
 * to the component. When the year or month changes, setDayCount rebuilds the day wheel so it
 * matches the new month's length.
 */
package com.zalnolia.tools.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalnolia.app.ui.WheelView;
import com.zalnolia.tools.util.CommonUtil2;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 日历界面
 *
 */
public class DatePickerView extends LinearLayout {
    WheelView yearWheel;
    WheelView monthWheel;
    WheelView dayWheel;
    /**
     * These hold the current selection, with month and day 1-based, and are package-visible so the
     * wheel listeners can write them directly.
     */
    int year;
    int month;
    int day;
    Activity activity;
    /**
     * Base widths that are passed through CommonUtil2.scaleToWidth before they are used as wheel
     * widths.
     */
    private int yearWidth = 110;
    private int monthWidth = 75;
    private int dayWidth = 75;
    private int maxDay;//每月最大日期数
    private InputElement2 component;

    public DatePickerView(Context context, InputElement2 component) {
        super(context);
        this.activity = (Activity) context;
        this.component = component;
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(llp);
        setGravity(Gravity.CENTER);
        //初始化日历数据

        init(activity);

        // The listeners can only be added after init, because init is what creates the three
        // wheels.
        yearWheel.addScrollingListener(new YearChangeListener(this));

        monthWheel.addScrollingListener(new MonthChangeListener(this));

        dayWheel.addScrollingListener(new DayChangeListener(this));
    }

    /**
     * Gregorian rule: 2024 and 2000 give 29 for February, while 1900 gives 28 because it is
     * divisible by 100 but not by 400; a month outside 1..12 returns 0.
     */
    final int daysInMonth(int year, int month) {
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                return 31;
            case 2:
                if (year % 400 == 0 || (year % 4 == 0 && year % 100 != 0))
                    return 29;
                else
                    return 28;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            default:
                return 0;
        }
    }

    private void init(Activity activity) {
        Calendar date = Calendar.getInstance();
        // Today's fallback date is taken in a fixed GMT+8 zone, whatever the device zone is.
        date.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        year = date.get(Calendar.YEAR);
        month = date.get(Calendar.MONTH) + 1;
        day = date.get(Calendar.DAY_OF_MONTH);
        try {

            // Any exception while reading or parsing this value, such as a non-numeric part, is
            // caught below and resets the fields to today.
            String tmp = component.getPropertyByName("value").trim();


            if (tmp.length() > 0) {
                if (tmp.contains("-")) {
                    // For "2024-3-5" this gives year 2024, month 3 and day 5; with only one dash,
                    // as in "2024-3", just the year is replaced and the month and day stay as
                    // today's.
                    year = Integer.parseInt(tmp.substring(0, tmp.indexOf("-")));
                    String mdStr = tmp.substring(tmp.indexOf("-") + 1);
                    if (mdStr.contains("-")) {
                        month = Integer.parseInt(mdStr.substring(0, mdStr.indexOf("-")));
                        day = Integer.parseInt(mdStr.substring(mdStr.indexOf("-") + 1));
                    }
                } else if (tmp.length() == 8) {
                    year = Integer.parseInt(tmp.substring(0, 4));
                    month = Integer.parseInt(tmp.substring(4, 6));
                    day = Integer.parseInt(tmp.substring(6));
                }
            }
        } catch (Exception ex) {
            CommonUtil2.logException(ex);
            year = date.get(Calendar.YEAR);
            month = date.get(Calendar.MONTH) + 1;
            day = date.get(Calendar.DAY_OF_MONTH);
        }
        // The day wheel's range depends on this value, so it must be computed after the year and
        // month are final.
        maxDay = daysInMonth(year, month);//拿到当前年月的最大天数
        //初始化年份选择
        yearWheel = new WheelView(activity);
        yearWheel.setLayoutParams(new LinearLayout.LayoutParams(CommonUtil2.scaleToWidth((float) yearWidth), ViewGroup.LayoutParams.WRAP_CONTENT));
        yearWheel.setAdapter(new NumericWheelAdapter(1, 9999, "年"));
        // Item 0 is year 1 in this adapter, so the index is the year minus one; the month and day
        // wheels use the same offset.
        yearWheel.setCurrentItem(year - 1);
        yearWheel.setCyclic(true);

        //初始化月份
        monthWheel = new WheelView(activity);
        monthWheel.setLayoutParams(new LinearLayout.LayoutParams(CommonUtil2.scaleToWidth((float) monthWidth), ViewGroup.LayoutParams.WRAP_CONTENT));
        monthWheel.setAdapter(new NumericWheelAdapter(1, 12, "月"));
        monthWheel.setCurrentItem(month - 1);
        monthWheel.setCyclic(true);

        //初始化日期
        dayWheel = new WheelView(activity);
        dayWheel.setLayoutParams(new LinearLayout.LayoutParams(CommonUtil2.scaleToWidth((float) dayWidth), ViewGroup.LayoutParams.WRAP_CONTENT));
        // For February 2023, maxDay is 28, so the day wheel offers days 1 to 28.
        dayWheel.setAdapter(new NumericWheelAdapter(1, maxDay, "日"));
        dayWheel.setCurrentItem(day - 1);
        dayWheel.setCyclic(true);

        addView(yearWheel);
        addView(monthWheel);
        addView(dayWheel);

    }

    /**
     * The display label and the stored value are formatted separately. For 2024-03-05 with no
     * formats set, the label is "2024-03-05" and the value is "20240305". A format containing "-"
     * gives the dashed form, and any other non-empty format gives the compact form.
     */
    public void updateValue() {
        String showFormat = component.getPropertyByName("showFormat");
        String label;
        if (showFormat == null || showFormat.equals("")) {
            label = year + "-" + (month < 10 ? "0" + month : month)
                    + "-" + (day < 10 ? "0" + day : day);
        } else if (showFormat.contains("-")) {
            label = year + "-" + (month < 10 ? "0" + month : month)
                    + "-" + (day < 10 ? "0" + day : day);
        } else {
            label = year + "" + (month < 10 ? "0" + month : month)
                    + "" + (day < 10 ? "0" + day : day);
        }
        ((EditTextView) component.view).setText(label);
        ((EditTextView) component.view).invalidate();
        component.setPropertyByName("text", label);
        String tmp;
        String valueFormat = component.getPropertyByName("valueFormat");
        // The defaults differ on purpose: an empty showFormat gives the dashed form, while an
        // empty valueFormat gives the compact form.
        if (valueFormat == null || valueFormat.equals("")) {
            tmp = year + "" + (month < 10 ? "0" + month : month)
                    + "" + (day < 10 ? "0" + day : day);
        } else if (valueFormat.contains("-")) {
            tmp = year + "-" + (month < 10 ? "0" + month : month)
                    + "-" + (day < 10 ? "0" + day : day);
        } else {
            tmp = year + "" + (month < 10 ? "0" + month : month)
                    + "" + (day < 10 ? "0" + day : day);
        }
        component.setPropertyByName("value", tmp);

    }

    protected void setDayCount(int count) {
        int curDay = dayWheel.getAdapter().getCount();
        if (count != curDay) {
            // The wheel is moved to the first day before its adapter is replaced, and only when
            // the day count actually changes. updateValue still runs on every call.
            dayWheel.setCurrentItem(0, true);
            dayWheel.setAdapter(new NumericWheelAdapter(1, count, "日"));
        }
        updateValue();
    }
}
