/*
 * Fills one calendar month as a six-row list of seven-day rows for a CalendarActivity page. The
 * constructor computes all 42 cell dates up front through getCellDate, which also leaves
 * displayedMonth set to the page's month. getView lays out row position from cells position * 7
 * through position * 7 + 6, shows days outside that month in gray and highlights today. Tapping a
 * day reaches DayClickListener, which marks the cell and ends the activity with the date formatted
 * as yyyy-MM-dd.
 */
package com.lanberix.common.ui.assistant.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanberix.hxlife.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateAdapter extends BaseAdapter {

	Activity activity;
	private List dates;

	private DisplayMetrics displayMetrics;

	private int cellWidth;
	private int displayedMonth;
	ListView listView;
	String functionName;
	int resultCode;
	public DateAdapter( Activity activity, int month, ListView listView , int resultCode , String functionName) {
		this.activity = activity;
		this.listView = listView;
		this.functionName = functionName;
		displayMetrics = this.activity.getResources().getDisplayMetrics();
		// The division is on integers, so Math.round has nothing left to round. For example, a
		// 1080-pixel-wide screen gives 154, and getView spreads the 2 leftover pixels over two
		// columns.
		cellWidth = Math.round(displayMetrics.widthPixels / 7);
		dates = new ArrayList();
		// 42 cells = 6 rows × 7 days, which matches getCount and the position * 7 + i index in
		// getView.
		for (int i = 0; i < 42; ++ i)
			dates.add(this.getCellDate(month, i));
		this.resultCode = resultCode;
	}
	
	/**
	 * 格式化日期
	 */
	final String formatDate(Calendar cal){
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format( cal.getTime() );
	}

	/**
	 * Returns the date in grid cell number cell for the month offset month from today. The grid's
	 * first cell is a Sunday.
	 */
	private Calendar getCellDate(int month, int cell) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, month);
		// Set on every call, always with the same month argument, so after the constructor's loop
		// it holds the page's month, 0-based as Calendar.MONTH is.
		displayedMonth = cal.get(Calendar.MONTH);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		final int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
		// Steps back to the Sunday that starts the week, as the week title does. For example, with
		// the 1st on a Wednesday (DAY_OF_WEEK 4), 1 - 4 = -3 days.
		cal.add(Calendar.DATE, Calendar.SUNDAY - dayOfWeek);
		// cell counts on from that Sunday, so cell 0 can fall in the previous month and cell 41 in
		// the next.
		cal.add(Calendar.DATE, cell);
		return cal;
	}

	@Override
	public int getCount() {
		return 6;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so gray text, today's color and ids from an earlier
		// row never carry over.
		View view = LayoutInflater.from(activity).inflate(
				R.layout.lanberix_layout_calendar_item, null);
		final int[] layoutIds = { R.id.linearLayout1, R.id.linearLayout2,
				R.id.linearLayout3, R.id.linearLayout4, R.id.linearLayout5,
				R.id.linearLayout6, R.id.linearLayout7, };
		final int[] txtIds = { R.id.textView1, R.id.textView2, R.id.textView3,
				R.id.textView4, R.id.textView5, R.id.textView6, R.id.textView7, };
		for (int i = 0; i < txtIds.length; ++i) {
			TextView txt = (TextView) view.findViewById(txtIds[i]);
			View layout = view.findViewById(layoutIds[i]);
			// Columns 3 and 4 take up the rest of the width. With 1080 pixels and 154-pixel cells,
			// each gets (1080 - 1078) / 2 = 1 extra pixel, so the row fills 1080.
			if (i != 3 && i != 4) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						cellWidth, cellWidth);
				layout.setLayoutParams(params);
			} else {
				int marginRight = (displayMetrics.widthPixels - cellWidth * 7) / 2;
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						cellWidth + marginRight, cellWidth);
				layout.setLayoutParams(params);
			}
			Calendar cal = (Calendar) dates.get(position * 7 + i);
			txt.setText(cal.get(Calendar.DAY_OF_MONTH) + "");
			// Days from the neighbouring months keep gray text.
			if (displayedMonth != cal.get(Calendar.MONTH)) {
				txt.setTextColor(Color.GRAY);
			}
			layout.setOnClickListener(new DayClickListener(this, cal));
			// Today is compared through Date, whose getYear counts from 1900 and whose getMonth is
			// 0-based like Calendar.MONTH. Only cells inside the displayed month can be
			// highlighted.
			Date date = new Date();
			// 高亮今天
			if (displayedMonth == cal.get(Calendar.MONTH)
					&& cal.get(Calendar.YEAR) == date.getYear() + 1900
					&& cal.get(Calendar.MONTH) == date.getMonth()
					&& cal.get(Calendar.DAY_OF_MONTH) == date.getDate()) {
				layout.setBackgroundColor(0xff6bd697); 
				// Marks the cell as today. DayClickListener checks this id to restore the green
				// instead of clearing the background.
				layout.setId( 0xff );
			}
		}
		view.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, cellWidth));
		return view;
	}

	/**
	 * 日历点击事件
	 *
	 */
	static class DayClickListener
	  implements View.OnClickListener
	{
	  final DateAdapter adapter;
	  private final Calendar cellDate;

	  DayClickListener(DateAdapter adapter, Calendar cellDate)
	  {
	    this.adapter = adapter;
	    this.cellDate = cellDate;
	  }

	  @Override
	  public void onClick(View view)
	  {
	    // Tag 1 marks the selected cell within this page's list. At most one cell carries it,
	    // because the old one is reset to 0 before the tapped one is marked.
	    View selected = this.adapter.listView.findViewWithTag(Integer.valueOf(1));
	    if (selected != null)
	    {
	      if (selected.getId() == 0xff)
	        selected.setBackgroundColor(0xff6bd697);
	      else
	        selected.setBackgroundColor(Color.TRANSPARENT);
	      selected.setTag(Integer.valueOf(0));
	    }
	    // Marks the tapped cell as selected before the result is sent.
	    view.setTag(Integer.valueOf(1));
	    view.setBackgroundColor(0xb1dce2ff);
	    Intent intent = new Intent();
	    intent.putExtra("functionName", this.adapter.functionName);
	    // resultData is the tapped cell's date as yyyy-MM-dd, taken from the Calendar captured
	    // when its row was built.
	    intent.putExtra("resultData", this.adapter.formatDate(this.cellDate));
	    // Returns the result under the code CalendarActivity received, then closes the calendar.
	    this.adapter.activity.setResult(this.adapter.resultCode, intent);
	    this.adapter.activity.finish();
	  }
	}
}
