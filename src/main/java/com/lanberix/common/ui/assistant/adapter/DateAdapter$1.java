package com.lanberix.common.ui.assistant.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import java.util.Calendar;

/**
 * 日历点击事件
 *
 */
class DateAdapter$1
  implements View.OnClickListener
{
  final DateAdapter adapter;
  private final Calendar cellDate;

  /**
   * cellDate is the Calendar object stored in the adapter's dates list for this cell.
   */
  DateAdapter$1(DateAdapter adapter, Calendar cellDate)
  {
    this.adapter = adapter;
    this.cellDate = cellDate;
  }

  @Override
  public void onClick(View view)
  {
    // Tag 1 marks the currently selected cell. The search covers only this page's list.
    View selected = this.adapter.listView.findViewWithTag(Integer.valueOf(1));
    if (selected != null)
    {
      // Today's cell goes back to its green highlight, and any other cell goes back to no
      // background.
      if (selected.getId() == 0xff)
        selected.setBackgroundColor(0xff6bd697);
      else
        selected.setBackgroundColor(Color.TRANSPARENT);
      selected.setTag(Integer.valueOf(0));
    }
    view.setTag(Integer.valueOf(1));
    view.setBackgroundColor(0xb1dce2ff);
    // Returns the picked day as "yyyy-MM-dd" under resultData, along with the caller's function
    // name. The activity then closes.
    Intent intent = new Intent();
    intent.putExtra("functionName", this.adapter.functionName);
    intent.putExtra("resultData", this.adapter.formatDate(this.cellDate));
    this.adapter.activity.setResult(this.adapter.resultCode, intent);
    this.adapter.activity.finish();
  }
}
