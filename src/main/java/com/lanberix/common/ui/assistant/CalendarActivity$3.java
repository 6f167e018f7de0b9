package com.lanberix.common.ui.assistant;

import android.view.View;

/**
 * Click listener for the previous-month button.
 */
class CalendarActivity$3
  implements View.OnClickListener
{
  final CalendarActivity calendarActivity;

  CalendarActivity$3(CalendarActivity calendarActivity)
  {
    this.calendarActivity = calendarActivity;
  }

  @Override
  public void onClick(View view)
  {
    // Page 0 is the earliest month, 50 months before the current one, so it stops there.
    if (this.calendarActivity.viewPager != null && this.calendarActivity.viewPager.getCurrentItem() != 0)
    {
      this.calendarActivity.viewPager.setCurrentItem(this.calendarActivity.viewPager.getCurrentItem() - 1);
    }
  }
}
