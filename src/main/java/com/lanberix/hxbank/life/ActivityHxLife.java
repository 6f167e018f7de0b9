/*
 * Main life-service screen: it shows the current city in the title and a grid of apps, plus four
 * bottom buttons into mobile banking. It runs InitTask first and loads the apps when it completes.
 * Loading shows the local apps at once, then replaces them with the server's list for the city
 * when that list arrives. The static cityChanged flag, set when the city is switched, makes the
 * next resume load the apps again.
 */
package com.lanberix.hxbank.life;

import android.content.pm.PackageManager;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;

import cn.net.dradatro.contentpublish.ContentServiceProxy;
import cn.net.dradatro.contentpublish.content.Content;
import cn.net.dradatro.contentpublish.content.ContentObserver;
import cn.net.dradatro.contentpublish.content.SizeUnit;
import cn.net.dradatro.contentpublish.sql.DatabaseUtil;

import com.lanberix.common.cons.UserInfo;
import com.lanberix.common.ui.ActivityBase;
import com.lanberix.common.util.CommonUtil;
import com.lanberix.hxbank.life.task.InitTask;
import com.lanberix.hxbank.life.widget.HxLifeAdapter;
import com.lanberix.hxlife.R;
import com.lanberix.session.SessionKeep;
import com.lanberix.webkit.ActivityDispatch;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 生活服务主页：当前城市、本地应用九宫格、底部导航
 */
public class ActivityHxLife extends ActivityBase {
	/**
	 * 切换城市后置为true，主页回到前台时重新加载
	 */
	public static boolean cityChanged = false;

	/**
	 * Its adapter is replaced on each showApps call, and its click handler reads positions from
	 * apps.
	 */
	private GridView gridView;
	/**
	 * Always the same list the current grid adapter shows, so a clicked position maps to the right
	 * app id.
	 */
	private List apps = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lanberix_layout_main);
		CommonUtil.initScreenMetrics(this);

		// 返回手机银行
		setLeftButton("", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SessionKeep.backMainActivity(ActivityHxLife.this);
				finish();
			}
		});
		// setLeftButton with empty text puts the back icon, so the home icon is set here afterward
		// to replace it.
		findViewById(R.id.title_left_button).setBackgroundResource(R.drawable.home);
		// 安全退出
		setRightButton("", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SessionKeep.killApp();
			}
		});
		// Likewise the home icon from setRightButton is replaced by the safe-exit icon.
		findViewById(R.id.title_right_button).setBackgroundResource(R.drawable.safe_out);

		// The last argument, 1 to 4, tells openHxBanking which banking section to open.
		initBottomButton(R.id.btn1, R.drawable.hxbanking1, R.drawable.hxbanking2, 1);
		initBottomButton(R.id.btn2, R.drawable.favorite_1, R.drawable.favorite_2, 2);
		initBottomButton(R.id.btn3, R.drawable.assistant_1, R.drawable.assistant_2, 3);
		initBottomButton(R.id.btn4, R.drawable.setting_1, R.drawable.setting_2, 4);

		gridView = (GridView) findViewById(R.id.main_munu_gridview);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ActivityDispatch.startBusiness(ActivityHxLife.this, ((Content) apps.get(position)).getId());
			}
		});

		// 首次运行时初始化城市和网页资源，完成后加载应用
		int version = 1;
		// If the package lookup fails, InitTask still gets version 1.
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		InitTask initTask = new InitTask(this, version);
		// The apps are loaded only after InitTask finishes, so the first grid follows the initial
		// setup.
		initTask.registerListener(0, new Loader.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(Loader loader, Object data) {
				loadApps();
			}
		});
		initTask.startLoading();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before reloading, so a city change causes exactly one reload.
		if (cityChanged) {
			cityChanged = false;
			loadApps();
		}
	}

	/**
	 * 标题显示当前城市，九宫格先显示本地应用，再显示服务器上该城市的应用列表
	 */
	final void loadApps() {
		// Two passes: local apps first, so the grid is never empty while waiting, then the server
		// list. The title is shown again in the second pass because the city comes from the
		// database.
		showCity();
		showApps(ContentServiceProxy.getInstance().getLocalApps());
		ContentServiceProxy.getInstance().retrieveContentList(new ContentObserver() {
			@Override
			public void onContentListRetrieved(Collection contents) {
				// 列表所属的城市已随列表保存
				showCity();
				showApps(contents);
			}

			@Override
			public void onSizeUpdated(Content content, SizeUnit unit, int done, int total) {
			}

			@Override
			public void onResult(Content content, boolean success, int done, int total) {
			}

			@Override
			public void onContentUpdated(Content content) {
			}
		});
	}

	private void showCity() {
		// An empty city name falls back to the app name as the title.
		String cityName = DatabaseUtil.getCityName(this, UserInfo.customerId);
		setTitleText(cityName.equals("") ? getString(R.string.lanberix_string_app_name) : cityName);
	}

	private void showApps(Collection contents) {
		// The list is replaced rather than filled in place, and a new adapter is set to match it.
		apps = new ArrayList(contents);
		gridView.setAdapter(new HxLifeAdapter(this, apps, R.layout.lanberix_layout_main_menu_item,
				getResources().getDisplayMetrics().density, CommonUtil.fontScale));
	}

	private void initBottomButton(int id, int normal, int pressed, final int tag) {
		StateListDrawable drawable = new StateListDrawable();
		// The pressed state goes first, because a StateListDrawable uses the first matching entry,
		// and the empty state set, added last, matches everything.
		drawable.addState(new int[] { android.R.attr.state_pressed }, getResources().getDrawable(pressed));
		drawable.addState(new int[0], getResources().getDrawable(normal));
		ImageButton button = (ImageButton) findViewById(id);
		button.setImageDrawable(drawable);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SessionKeep.getUserInfo().openHxBanking(ActivityHxLife.this, tag);
			}
		});
	}
}
