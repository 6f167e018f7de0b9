/*
 * Shows a month calendar as a horizontal pager of 100 pages, where page 50 is the current month
 * and each neighbouring page is one month earlier or later. onCreate reads the result code and
 * callback name from the starting intent and titles the bar with the current month. It then posts
 * InitPagerTask, so the ViewPager is built 100 ms later; until then viewPager is null.
 * ImageAdapter builds each page as a ListView backed by DateAdapter, which ends the activity with
 * the picked date. Page changes from swipes or the previous/next buttons reach
 * MonthPageChangeListener, which retitles the bar.
 */
package com.lanberix.common.ui.assistant;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanberix.common.ui.ActivityBase;
import com.lanberix.common.ui.assistant.adapter.DateAdapter;
import com.lanberix.hxlife.R;
import com.lanberix.webkit.WebViewControl;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日历控件
 *
 */
public class CalendarActivity extends ActivityBase {
	TextView dateText;
	Activity activity;
	ViewPager viewPager;

	/**
	 * 获取需要显示的日期，格式化
	 */
	String formatTitle(Calendar cal){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
		String dateString = sdf.format(cal.getTime());
		String[] yearMonth = dateString.split("-");
		// Drops a leading zero from the two-digit month, so 03 becomes 3 while 11 is kept; the
		// title then reads year, 年, month, 月.
		char[] monthDigits = yearMonth[1].toCharArray();
		String firstMonthDigit = String.valueOf(monthDigits[0]);
		if(firstMonthDigit.equals("0")){yearMonth[1] = String.valueOf(monthDigits[1]);}
		return new StringBuilder(yearMonth[0]).append("年").append(yearMonth[1]).append("月").toString();
	}
	private View preMonthButton ,nextMonthButton;
	/**
	 * Total number of month pages. Half of it (50) is the current month's page, so the pages run
	 * from 50 months back to 49 months ahead, and the previous/next buttons stop at pages 0 and
	 * pageCount - 1.
	 */
	int pageCount = 100;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView( R.layout.lanberix_layout_calendar_main );

		setTitleText("选择日期");
		initTitleBar();
		setRightButton("首页", new HomeClickListener(this));

		// Both values are only handed on to every DateAdapter page, which returns the picked date
		// under resultCode with receiveFun as its functionName extra.
		resultCode = getIntent().getIntExtra( "resultCode", 0 );
		receiveFun = getIntent().getStringExtra( "receiveFun" );
		
		dateText = (TextView) findViewById( R.id.top_date );
		Calendar cal = Calendar.getInstance();
		String topDate = formatTitle(cal);
		dateText.setText(topDate);
		// The pager is built in a delayed task rather than here, so the month button listeners
		// must skip clicks while viewPager is still null.
		dateText.postDelayed(new InitPagerTask(this), 100);
		
		preMonthButton = findViewById( R.id.btn_pre_month );
		preMonthButton.setOnClickListener( new PrevMonthClickListener(this) );
		
		nextMonthButton = findViewById( R.id.btn_next_month );
		nextMonthButton.setOnClickListener( new NextMonthClickListener(this) );
	}
	int resultCode;
	String receiveFun;

	final void initViewPager(){
		viewPager = (ViewPager) findViewById(R.id.ViewPager1);  
	    viewPager.setAdapter(new ImageAdapter(this));
	    // Selects the current month's page before the change listener is attached, so that
	    // listener does not fire for it and the title set in onCreate stays.
	    viewPager.setCurrentItem(pageCount / 2);
	    
	    viewPager.setOnPageChangeListener( new MonthPageChangeListener(this) );
	}

	static class HomeClickListener
	  implements View.OnClickListener
	{
	  final CalendarActivity calendarActivity;

	  HomeClickListener(CalendarActivity calendarActivity)
	  {
	    this.calendarActivity = calendarActivity;
	  }

	  /**
	   * Passes the activity to WebViewControl.openLifeHome to go to the home screen.
	   */
	  @Override
	  public void onClick(View view)
	  {
	    // 跳转到主界面
	    WebViewControl.openLifeHome(this.calendarActivity.activity);
	  }
	}

	static class InitPagerTask
	  implements Runnable
	{
	  final CalendarActivity calendarActivity;

	  InitPagerTask(CalendarActivity calendarActivity)
	  {
	    this.calendarActivity = calendarActivity;
	  }

	  @Override
	  public void run()
	  {
	    this.calendarActivity.initViewPager();
	  }
	}

	static class PrevMonthClickListener
	  implements View.OnClickListener
	{
	  final CalendarActivity calendarActivity;

	  PrevMonthClickListener(CalendarActivity calendarActivity)
	  {
	    this.calendarActivity = calendarActivity;
	  }

	  @Override
	  public void onClick(View view)
	  {
	    // Ignores the click before the pager exists and on page 0, where there is no earlier
	    // month.
	    if (this.calendarActivity.viewPager != null && this.calendarActivity.viewPager.getCurrentItem() != 0)
	    {
	      this.calendarActivity.viewPager.setCurrentItem(this.calendarActivity.viewPager.getCurrentItem() - 1);
	    }
	  }
	}

	static class NextMonthClickListener
	  implements View.OnClickListener
	{
	  final CalendarActivity calendarActivity;

	  NextMonthClickListener(CalendarActivity calendarActivity)
	  {
	    this.calendarActivity = calendarActivity;
	  }

	  @Override
	  public void onClick(View view)
	  {
	    if (this.calendarActivity.viewPager != null && this.calendarActivity.viewPager.getCurrentItem() != this.calendarActivity.pageCount - 1)
	    {
	      // Moving one page later selects the following month, and MonthPageChangeListener then retitles
	      // it.
	      this.calendarActivity.viewPager.setCurrentItem(this.calendarActivity.viewPager.getCurrentItem() + 1);
	    }
	  }
	}

	static class MonthPageChangeListener
	  implements ViewPager.OnPageChangeListener
	{
	  final CalendarActivity calendarActivity;

	  MonthPageChangeListener(CalendarActivity calendarActivity)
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
	    // Turns the page back into a month offset the same way instantiateItem does: page 48 gives
	    // 48 - 50 = -2, two months before today.
	    cal.add(Calendar.MONTH, position - this.calendarActivity.pageCount / 2);
	    String topDate = this.calendarActivity.formatTitle(cal);
	    this.calendarActivity.dateText.setText(topDate);
	  }
	}

	/**
	 * 日历分页适配器，每页显示一个月
	 *
	 */
	static class ImageAdapter extends PagerAdapter
	{
	  final CalendarActivity calendarActivity;

	  ImageAdapter(CalendarActivity calendarActivity)
	  {
	    this.calendarActivity = calendarActivity;
	  }

	  @Override
	  public void destroyItem(ViewGroup container, int position, Object object)
	  {
	    // Finds the page by the Integer tag that instantiateItem put on it, because the position
	    // is the only key kept for a page.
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
	    // instantiateItem returns the inflated layout itself as the page key, so an identity
	    // comparison is enough.
	    return view == object;
	  }

	  @Override
	  public Object instantiateItem(ViewGroup container, int position)
	  {
	    View layout = LayoutInflater.from(this.calendarActivity).inflate(R.layout.lanberix_layout_calendar_list_item, null);
	    ListView listView = (ListView)layout.findViewById(R.id.listView1);
	    // Month offset from today for this page; for example, page 51 gives 51 - 50 = +1, the next
	    // month.
	    int month = position - this.calendarActivity.pageCount / 2;
	    listView.setAdapter(new DateAdapter(this.calendarActivity, month, listView, this.calendarActivity.resultCode, this.calendarActivity.receiveFun));
	    // The tag lets destroyItem find this view again by its position.
	    layout.setTag(Integer.valueOf(position));
	    container.addView(layout);
	    return layout;
	  }
	}
}
