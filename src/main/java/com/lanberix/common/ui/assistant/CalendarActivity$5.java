package com.lanberix.common.ui.assistant;

import android.support.v4.view.ViewPager;

import java.util.Calendar;

/**
 * Keeps the top title in step with the page shown.
 */
class CalendarActivity$5
  implements ViewPager.OnPageChangeListener
{
  final CalendarActivity calendarActivity;

  CalendarActivity$5(CalendarActivity calendarActivity)
  {
    this.calendarActivity = calendarActivity;
  }

  @Override
  public void onPageScrollStateChanged(int state)
  {
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
  {
  }

  @Override
  public void onPageSelected(int position)
  {
    Calendar cal = Calendar.getInstance();
    // Uses the same offset rule as the adapter. For example, page 52 is two months after the
    // current month, and page 49 is one month before.
    cal.add(Calendar.MONTH, position - this.calendarActivity.pageCount / 2);
    String topDate = this.calendarActivity.formatTitle(cal);
    this.calendarActivity.dateText.setText(topDate);
  }
}
