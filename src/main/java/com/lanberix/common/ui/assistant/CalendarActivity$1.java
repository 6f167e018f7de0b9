package com.lanberix.common.ui.assistant;

import android.view.View;

import com.lanberix.webkit.WebViewControl;

class CalendarActivity$1
  implements View.OnClickListener
{
  /**
   * Outer activity whose activity field is passed on to the home screen.
   */
  final CalendarActivity calendarActivity;

  CalendarActivity$1(CalendarActivity calendarActivity)
  {
    this.calendarActivity = calendarActivity;
  }

  /**
   * Opens the home screen. This calendar activity is not finished here.
   */
  @Override
  public void onClick(View view)
  {
    // 跳转到主界面
    WebViewControl.openLifeHome(this.calendarActivity.activity);
  }
}
