package com.lanberix.common.ui.assistant;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lanberix.common.ui.ActivityBase;
import com.lanberix.hxlife.R;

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
		// Turns "yyyy-MM" into a title with no leading zero on the month: "03" becomes "3", while
		// "12" stays "12". The year and the 年/月 suffixes are kept.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
		String dateString = sdf.format(cal.getTime());
		String[] strs = dateString.split("-");
		char[] monthChar = strs[1].toCharArray();
		String tmpS = new StringBuilder( String.valueOf(monthChar[0])).toString();
		if(tmpS.equals("0")){strs[1] = new StringBuilder( String.valueOf(monthChar[1])).toString();}
		return new StringBuilder( String.valueOf(strs[0])).append("年").append(strs[1]).append("月").toString();
	}
	private View preMonthButton ,nextMonthButton;
	/**
	 * One pager page per month. The middle page (100 / 2 = 50) is the current month, and page p is
	 * shifted by p - 50 months.
	 */
	int pageCount = 100;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView( R.layout.lanberix_layout_calendar_main );

		setTitleText("选择日期");
		initTitleBar();
		setRightButton("首页", new CalendarActivity$1(this));

		// These must be read before initViewPager runs, because every page's DateAdapter is built
		// with them.
		resultCode = getIntent().getIntExtra( "resultCode", 0 );
		receiveFun = getIntent().getStringExtra( "receiveFun" );
		
		dateText = (TextView) findViewById( R.id.top_date );
		Calendar cal = Calendar.getInstance();
		String topDate = formatTitle(cal);
		dateText.setText(topDate);
		// viewPager is only assigned when this delayed task runs, 100 ms later. Until then it
		// stays null.
		dateText.postDelayed(new CalendarActivity$2(this), 100);
		
		preMonthButton = findViewById( R.id.btn_pre_month );
		preMonthButton.setOnClickListener( new CalendarActivity$3(this) );
		
		nextMonthButton = findViewById( R.id.btn_next_month );
		nextMonthButton.setOnClickListener( new CalendarActivity$4(this) );
	}
	int resultCode;
	String receiveFun;

	final void initViewPager(){
		viewPager = (ViewPager) findViewById(R.id.ViewPager1);  
	    viewPager.setAdapter(new CalendarActivity$ImageAdapter(this));
	    viewPager.setCurrentItem(pageCount / 2);
	    
	    viewPager.setOnPageChangeListener( new CalendarActivity$5(this) );
	}

}
