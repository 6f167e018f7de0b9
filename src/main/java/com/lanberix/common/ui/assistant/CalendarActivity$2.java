package com.lanberix.common.ui.assistant;

/**
 * Delayed task posted from onCreate to set up the pager.
 */
class CalendarActivity$2
  implements Runnable
{
  final CalendarActivity calendarActivity;

  CalendarActivity$2(CalendarActivity calendarActivity)
  {
    this.calendarActivity = calendarActivity;
  }

  @Override
  public void run()
  {
    // Only after this call are viewPager and its page listener set.
    this.calendarActivity.initViewPager();
  }
}
