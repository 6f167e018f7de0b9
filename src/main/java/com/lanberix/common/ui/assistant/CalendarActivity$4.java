package com.lanberix.common.ui.assistant;

import android.view.View;

/**
 * Click listener for the next-month button.
 */
class CalendarActivity$4
  implements View.OnClickListener
{
  final CalendarActivity calendarActivity;

  CalendarActivity$4(CalendarActivity calendarActivity)
  {
    this.calendarActivity = calendarActivity;
  }

  @Override
  public void onClick(View view)
  {
    if (this.calendarActivity.viewPager != null && this.calendarActivity.viewPager.getCurrentItem() != this.calendarActivity.pageCount - 1)
    {
      // Moving one page later selects the following month, and CalendarActivity$5 then retitles
      // it.
      this.calendarActivity.viewPager.setCurrentItem(this.calendarActivity.viewPager.getCurrentItem() + 1);
    }
  }
}
