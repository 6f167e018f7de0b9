package com.lanberix.common.ui.assistant;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanberix.common.ui.assistant.adapter.DateAdapter;
import com.lanberix.hxlife.R;

/**
 * 日历分页适配器，每页显示一个月
 *
 */
class CalendarActivity$ImageAdapter extends PagerAdapter
{
  /**
   * Supplies pageCount, resultCode and receiveFun to each page.
   */
  final CalendarActivity calendarActivity;

  CalendarActivity$ImageAdapter(CalendarActivity calendarActivity)
  {
    this.calendarActivity = calendarActivity;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object)
  {
    // Finds the page by the position tag set in instantiateItem, so both methods must use the same
    // tag.
    container.removeView(container.findViewWithTag(Integer.valueOf(position)));
  }

  @Override
  public int getCount()
  {
    return this.calendarActivity.pageCount;
  }

  @Override
  public boolean isViewFromObject(View view, Object object)
  {
    // Holds because instantiateItem returns the inflated view itself as the page key.
    return view == object;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position)
  {
    // Inflated with a null parent, so the root's XML layout params are dropped. addView below
    // gives it the pager's params.
    View layout = LayoutInflater.from(this.calendarActivity).inflate(R.layout.lanberix_layout_calendar_list_item, null);
    ListView listView = (ListView)layout.findViewById(R.id.listView1);
    // Month offset from today. For example, position 47 gives -3, three months back.
    int month = position - this.calendarActivity.pageCount / 2;
    listView.setAdapter(new DateAdapter(this.calendarActivity, month, listView, this.calendarActivity.resultCode, this.calendarActivity.receiveFun));
    layout.setTag(Integer.valueOf(position));
    container.addView(layout);
    return layout;
  }
}
