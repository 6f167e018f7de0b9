/*
 * Shows a city picker. A background task posts a request and turns the reply's "message" object
 * into lists of cities keyed by upper-cased initial. Only after that does it build an expandable
 * list grouped by letter and a side index of 27 letters. Typing in the search box filters the
 * grouped cities by name and swaps the content layout for a result list; clearing the box swaps
 * back. Tapping a city in either list opens a confirm prompt, and confirming stores the choice in
 * the static selectedCity, sets ActivityHxLife.cityChanged, saves it through DatabaseUtil and
 * leaves the screen. The static nested listeners and adapters share state by reading the
 * activity's package-visible fields through a stored reference.
 */
package com.lanberix.common.ui.setup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.net.dradatro.contentpublish.net.HTTPManager;
import cn.net.dradatro.contentpublish.sql.DatabaseUtil;
import cn.net.dradatro.contentpublish.util.AppCommon;

import com.lanberix.common.bean.CityBean;
import com.lanberix.common.cons.UserInfo;
import com.lanberix.common.preference.PreferenceCenter;
import com.lanberix.common.ui.ActivityBase;
import com.lanberix.common.ui.setup.adapter.CityInfoAdapter;
import com.lanberix.common.util.JsonUtil;
import com.lanberix.common.util.ProgressDialogUtil;
import com.lanberix.common.util.PromptDialogUtil;
import com.lanberix.hxbank.life.ActivityHxLife;
import com.lanberix.hxlife.R;
import com.lanberix.webkit.WebViewControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择城市
 */
public class SetUpChangeCityActivity extends ActivityBase
		implements View.OnClickListener {

	// 选中的城市
	public static String selectedCity = "";
	private Button searchButton;
	private EditText searchEditText;
	private ImageView backButton;
	private CityInfoAdapter cityAdapter;
	private ListView indexListView;
	/**
	 * Maps an upper-cased initial to a List of CityBean. parseCities fills it on the worker
	 * thread, and setupCityList copies only keys found in indexLetters into cityGroups.
	 */
	private Map allCities;
	/**
	 * Has exactly 27 entries, and setupCityList divides the free screen height by 27 to size each
	 * index row, so that divisor must follow this array's length.
	 */
	private String[] indexLetters = {"#", "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z"};
	/**
	 * Set to this in onCreate; listeners use it as the Context for prompts, inflation and leaving
	 * the screen.
	 */
	Activity hostActivity;
	Map cityGroups;// 记录所有分组城市的Map
	List groupTitles;// 记录每一个分组的标题
	ListView searchResultListView;
	SearchResultAdapter searchResultAdapter;
	List searchResults;// 记录搜索结果
	RelativeLayout contentLayout;
	int indexItemHeight;// 索引字母高度
	int indexTextSize;// 索引字母字号
	/**
	 * Holds one Map per index letter, keyed by indexKey. These maps are the SimpleAdapter rows,
	 * and IndexItemClickListener reads the letter back from them.
	 */
	List indexItems;
	String indexKey = "KEY_X";
	ExpandableListView cityListView;
	/**
	 * Holds the index row tapped last, so its highlight can be cleared on the next tap.
	 */
	View selectedIndexView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hostActivity = this;
		setContentView(R.layout.lanberix_layout_set_up_city_list);

		// A non-empty static value left by an earlier confirm takes precedence over the stored
		// preference.
		if (SetUpChangeCityActivity.selectedCity.equals("")) {
			SetUpChangeCityActivity.selectedCity = PreferenceCenter.getInstance()
					.getUserPassword(this);
		}

		if (SetUpChangeCityActivity.selectedCity.equals("")) {
			// 设置标题
			setTitleText("切换城市");
		} else {
			// 设置标题
			setTitleText(SetUpChangeCityActivity.selectedCity);
		}

		// 标题栏
		initTitleBar();
		setLeftButton("", new BackClickListener(this));

		contentLayout = (RelativeLayout) findViewById(R.id.content);

		// 搜索
		searchResultListView = (ListView) findViewById(R.id.search_result_list);
		// searchResults must exist before the adapter is attached, because
		// SearchResultAdapter.getCount reads its size.
		searchResults = new ArrayList();
		searchResultAdapter = new SearchResultAdapter(this);
		searchResultListView.setAdapter(searchResultAdapter);
		searchResultListView.setOnItemClickListener(new CityItemClickListener(this));

		// These start empty and are filled only in setupCityList, after GetData finishes.
		groupTitles = new ArrayList();
		cityGroups = new HashMap();
		allCities = new HashMap();
		// 城市列表
		cityListView = (ExpandableListView) findViewById(R.id.common_city_list);
		cityListView.setOnChildClickListener(new CityChildClickListener(this));

		// 索引列表
		indexListView = (ListView) findViewById(R.id.index_list);
		indexListView.setOnItemClickListener(new IndexItemClickListener(this));

		// 搜索
		searchEditText = (EditText) findViewById(R.id.et);
		searchEditText.addTextChangedListener(new SearchTextWatcher(this));

		// 隐藏搜索按钮
		searchButton = (Button) findViewById(R.id.search_btn);
		searchButton.setVisibility(View.GONE);

		// Loading is asynchronous; setupCityList runs on the UI thread in onPostExecute, whether
		// the request succeeded or failed.
		new GetData(this).execute("");
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Repeats the onCreate check so the title is refreshed from selectedCity each time the
		// screen returns to the foreground.
		if (SetUpChangeCityActivity.selectedCity.equals("")) {
			SetUpChangeCityActivity.selectedCity = PreferenceCenter.getInstance()
					.getUserPassword(this);
		}

		if (SetUpChangeCityActivity.selectedCity.equals("")) {
			// 设置标题
			setTitleText("切换城市");
		} else {
			// 设置标题
			setTitleText(SetUpChangeCityActivity.selectedCity);
		}
	}

	/**
	 * Each key should name an initial and map to an array of objects with string cityCode and
	 * cityName fields; a missing field throws JSONException. Because keys are upper-cased, "a" and
	 * "A" both land under "A", and the later one replaces the earlier.
	 */
	private void parseCities(JSONObject json) throws JSONException {
		Iterator iterator = json.keys();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			List cities = new ArrayList();
			JSONArray citiesJson = JsonUtil.getJsonArray(json, key);
			for (int i = 0; i < citiesJson.length(); i++) {
				JSONObject cityJson = citiesJson.getJSONObject(i);
				CityBean city = new CityBean();
				city.setCityCode(cityJson.getString("cityCode"));
				city.setCityName(cityJson.getString("cityName"));
				cities.add(city);
			}
			allCities.put(key.toUpperCase(), cities);
		}
	}

	/**
	 * Only SwitchCityConfirmListener stores the city; CancelSwitchListener just closes the prompt.
	 */
	final void showSwitchCityDialog(String cityCode, String cityName,
			String customerId) {
		PromptDialogUtil.showPrompt(this.hostActivity,
				"确认要切换到" + cityName + "?",
				new SwitchCityConfirmListener(this, customerId, cityCode,
						cityName),
				new CancelSwitchListener(this));
	}

	final void clearIndexSelection() {
		if (this.selectedIndexView != null) {
			this.selectedIndexView.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	/**
	 * Called from the worker thread, so allCities is written there; AsyncTask runs onPostExecute
	 * afterwards, which orders these writes before setupCityList reads them.
	 */
	public void handleCityData(JSONObject bodyJson) throws JSONException {
		parseCities(JsonUtil.getJsonObject(bodyJson, "message"));
	}

	/**
	 * Walks indexLetters in order, so groupTitles comes out sorted with "#" first when present.
	 * Letters with no cities still get an index row but no group; for example, data keyed B and D
	 * gives groups [B, D] and 27 index rows.
	 */
	final void setupCityList() {
		indexItems = new ArrayList();
		for (String letter : indexLetters) {
			Map indexItem = new HashMap();
			indexItem.put(indexKey, letter);
			indexItems.add(indexItem);
			if (allCities.containsKey(letter)) {
				groupTitles.add(letter);
				cityGroups.put(letter, (List) allCities.get(letter));
			}
		}

		cityAdapter = new CityInfoAdapter(this, groupTitles, cityGroups);
		cityListView.setAdapter(cityAdapter);
		// Expanding every group makes the list read as one flat, sectioned list.
		int groupCount = cityListView.getAdapter().getCount();
		for (int i = 0; i < groupCount; i++) {
			cityListView.expandGroup(i);
		}
		// 定义Adapter
		MyAdapter adapter = new MyAdapter(this, this,
				indexItems,
				R.layout.lanberix_layout_common_city_chooser_index_item,
				new String[]{indexKey}, new int[]{R.id.index_label});

		// Each index row gets the screen height below the index list's top, split over 27 letters;
		// a 1920-pixel screen with the list at y=300 gives 1620/27 = 60 pixels.
		int location[] = new int[2];
		this.indexListView.getLocationOnScreen(location);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Without groups the height keeps its earlier value. Rows under 28 pixels get text 3
		// pixels smaller than the row, and taller rows get 25, so a height of 60 gives 25 and a
		// height of 20 gives 17.
		if (groupCount != 0) {
			this.indexItemHeight = (dm.heightPixels - location[1]) / 27;
		}

		// 字体大小
		this.indexTextSize = (this.indexItemHeight < 28)
				? this.indexItemHeight - 3
				: 25;

		this.indexListView.setAdapter(adapter);
		this.indexListView.setFocusable(true);
		this.indexListView.requestFocus();
	}

	@Override
	public void onClick(View v) {
		// 返回按钮
		if (v == this.backButton) {
			// 调用BACK键的机制
			this.onBackPressed();
		}
	}

	/**
	 * Returns to the web view through WebViewControl without finishing this activity, unlike the
	 * confirm path, which also calls finish.
	 */
	static class BackClickListener implements View.OnClickListener {
		final SetUpChangeCityActivity activity;

		BackClickListener(SetUpChangeCityActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View view) {
			WebViewControl.backToWebView(this.activity.hostActivity);
		}
	}

	/**
	 * Dismisses the prompt only; selectedCity and the saved city are left unchanged.
	 */
	static class CancelSwitchListener implements View.OnClickListener {
		final SetUpChangeCityActivity activity;

		CancelSwitchListener(SetUpChangeCityActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View view) {
			PromptDialogUtil.dismissPrompt();
		}
	}

	static class CityItemClickListener implements AdapterView.OnItemClickListener {
		final SetUpChangeCityActivity activity;

		CityItemClickListener(SetUpChangeCityActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView parent, View view,
								int position, long id) {
			// position indexes searchResults directly, which matches what SearchResultAdapter
			// displays.
			CityBean city = (CityBean) this.activity.searchResults
					.get(position);
			// selectedCity is set only once the prompt is confirmed.
			this.activity.showSwitchCityDialog(city.getCityCode(),
					city.getCityName(), UserInfo.customerId);
		}
	}

	static class CityChildClickListener
			implements ExpandableListView.OnChildClickListener {
		final SetUpChangeCityActivity activity;

		CityChildClickListener(SetUpChangeCityActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onChildClick(ExpandableListView parent,
									View view, int groupPosition, int childPosition, long id) {
			// groupTitles supplies the key into cityGroups, so this lookup relies on setupCityList
			// building both together in the same order.
			CityBean city = (CityBean) ((List) this.activity.cityGroups
					.get(this.activity.groupTitles.get(groupPosition)))
					.get(childPosition);
			this.activity.showSwitchCityDialog(city.getCityCode(),
					city.getCityName(), UserInfo.customerId);
			// Returning true marks the child click as handled.
			return true;
		}
	}

	static class IndexItemClickListener implements AdapterView.OnItemClickListener {
		final SetUpChangeCityActivity activity;

		IndexItemClickListener(SetUpChangeCityActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView parent, View view,
								int position, long id) {
			String letter = (String) ((Map) this.activity.indexItems
					.get(position)).get(this.activity.indexKey);
			if (letter.equals("#")) {
				// "#" jumps to the first group, whatever its title is.
				this.activity.cityListView.setSelectedGroup(0);
			} else {
				// 从后往前查找，最终选中首字母不小于所选字母的最靠前分组
				for (int i = this.activity.groupTitles.size() - 1; i >= 0; i--) {
					// Each match overwrites the last, so the smallest index whose title is at or
					// after the letter wins. With groups [A, C, F], letter D selects F (index 2),
					// letter B selects C (index 1), and a letter after every title selects
					// nothing.
					if (letter.charAt(0) <= ((String) this.activity.groupTitles
							.get(i)).charAt(0)) {
						this.activity.cityListView.setSelectedGroup(i);
					}
				}
			}
			// The previous row loses its highlight before the tapped row gets one, so at most one
			// index row stays highlighted.
			this.activity.clearIndexSelection();
			view.setBackgroundColor(285212706);
			this.activity.selectedIndexView = view;
		}
	}

	static class GetData extends AsyncTask<String, Void, Integer> {
		final SetUpChangeCityActivity activity;

		GetData(SetUpChangeCityActivity activity) {
			this.activity = activity;
		}

		/**
		 * Runs on the worker thread. Any exception from sleeping, the request, encoding or parsing
		 * is swallowed, so the screen still builds with whatever was parsed. The returned value is
		 * always null.
		 */
		protected Integer loadCityData(String... params) {
			JSONObject json = new JSONObject();
			// The request body is a JSON object carrying only a messageID and is sent as UTF-8
			// bytes.
			JsonUtil.putValue(json, "messageID", "FP02102");
			byte[] responseBytes = null;
			try {
				Thread.sleep(2000);
				responseBytes = HTTPManager.getInstance().postWithCookie(AppCommon.channelId, json.toString().getBytes("utf-8"));
				String responseText = new String(responseBytes, "utf-8");
				json = JsonUtil.parseObject(responseText);
				activity.handleCityData(json);
			} catch (Exception e) {
				// 请求失败时忽略，城市列表保持为空
			}

			return null;
		}

		/**
		 * Runs on the UI thread after the worker finishes, even if the request failed, so the
		 * progress shown in onPreExecute is dismissed once setupCityList returns.
		 */
		protected void onDataLoaded(Integer result) {
			super.onPostExecute(result);
			this.activity.setupCityList();
			ProgressDialogUtil.dismissProgress();
		}

		@Override
		protected Integer doInBackground(String... params) {
			return loadCityData(params);
		}

		@Override
		protected void onPostExecute(Integer result) {
			onDataLoaded(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog opens before the request starts and stays until onDataLoaded.
			ProgressDialogUtil.showProgress(this.activity.hostActivity,
					this.activity.hostActivity.getString(R.string.lanberix_string_net_request), null);
		}
	}

	static class SearchTextWatcher implements TextWatcher {
		final SetUpChangeCityActivity activity;

		SearchTextWatcher(SetUpChangeCityActivity activity) {
			this.activity = activity;
		}

		@Override
		public void afterTextChanged(Editable text) {
			// For non-empty text, searchResults is rebuilt from every group except "#", keeping
			// cities whose name contains the text as a case-sensitive substring, and then the
			// result list is shown. The loop exits only through the return. Empty text skips this
			// and restores the grouped view.
			if (text.toString().length() != 0) {
				this.activity.searchResults.clear();
				// cityGroups is a HashMap, so results follow its key order rather than letter
				// order.
				Iterator groupKeys = this.activity.cityGroups.keySet()
						.iterator();
				while (true) {
					if (!groupKeys.hasNext()) {
						this.activity.searchResultAdapter
								.notifyDataSetChanged();
						this.activity.contentLayout
								.setVisibility(View.GONE);
						this.activity.searchResultListView
								.setVisibility(View.VISIBLE);
						return;
					}
					String groupKey = (String) groupKeys.next();
					if (groupKey.equals("#")) {
						continue;
					}
					Iterator cities = ((List) this.activity.cityGroups
							.get(groupKey)).iterator();
					while (cities.hasNext()) {
						CityBean city = (CityBean) cities
								.next();
						if (city.getCityName().indexOf(
								text.toString()) == -1) {
							continue;
						}
						this.activity.searchResults.add(city);
					}
				}
			}
			this.activity.contentLayout
					.setVisibility(View.VISIBLE);
			this.activity.searchResultListView
					.setVisibility(View.GONE);
		}

		@Override
		public void beforeTextChanged(CharSequence s,
									  int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s,
								  int start, int before, int count) {
		}
	}

	static class MyAdapter extends SimpleAdapter {
		final SetUpChangeCityActivity activity;

		public MyAdapter(SetUpChangeCityActivity activity,
						 Context context, List data, int resource,
						 String[] from, int[] to) {
			super(context, data, resource, from,
					to);
			this.activity = activity;
		}

		@Override
		public View getView(int position, View convertView,
							ViewGroup parent) {
			// Each row is resized after SimpleAdapter binds its letter, so indexItemHeight and
			// indexTextSize must be set before setAdapter, as setupCityList does.
			View row = super.getView(position, convertView, parent);
			AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) row
					.getLayoutParams();
			layoutParams.height = this.activity.indexItemHeight;
			TextView label = (TextView) row
					.findViewById(R.id.index_label);
			// The size is given in raw pixels to match the pixel row height.
			label
					.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.activity.indexTextSize);
			return row;
		}
	}

	/**
	 * Reads the live searchResults list, so whoever changes that list must call
	 * notifyDataSetChanged, as SearchTextWatcher does.
	 */
	static class SearchResultAdapter extends BaseAdapter {
		final SetUpChangeCityActivity activity;

		SearchResultAdapter(SetUpChangeCityActivity activity) {
			this.activity = activity;
		}

		class Holder {
			TextView cityName;

			Holder() {
			}
		}

		@Override
		public int getCount() {
			return this.activity.searchResults.size();
		}

		@Override
		public Object getItem(int position) {
			return this.activity.searchResults.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0L;
		}

		@Override
		public View getView(int position, View convertView,
							ViewGroup parent) {
			CityBean bean = (CityBean) this.activity.searchResults
					.get(position);
			Holder holder;
			// Inflates a row and caches its TextView in a Holder tag only for a fresh view;
			// recycled rows reuse the cached view.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(this.activity.hostActivity)
						.inflate(R.layout.lanberix_layout_common_city_chooser_item,
								null);
				holder.cityName = ((TextView) convertView
						.findViewById(R.id.city_name));
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.cityName.setText(bean.getCityName());
			return convertView;
		}
	}

	static class SwitchCityConfirmListener implements View.OnClickListener {
		final SetUpChangeCityActivity activity;
		private final String customerId;
		private final String cityName;
		private final String cityCode;

		SwitchCityConfirmListener(SetUpChangeCityActivity activity, String customerId,
								  String cityCode, String cityName) {
			this.activity = activity;
			this.customerId = customerId;
			this.cityCode = cityCode;
			this.cityName = cityName;
		}

		@Override
		public void onClick(View view) {
			// The static selectedCity outlives this instance, so later instances pick up this name
			// as the title in onCreate and onResume.
			SetUpChangeCityActivity.selectedCity = this.cityName;
			ActivityHxLife.cityChanged = true;
			// With a customer id the city is saved twice, under that id and under the empty id;
			// without one it is saved only under the empty id.
			if (!this.customerId.equals("")) {
				DatabaseUtil.saveCurrCity(this.activity.hostActivity,
						this.customerId, this.cityCode,
						this.cityName);
				DatabaseUtil.saveCurrCity(this.activity.hostActivity, "",
						this.cityCode, this.cityName);
			} else {
				DatabaseUtil.saveCurrCity(this.activity.hostActivity, "",
						this.cityCode, this.cityName);
			}
			// Returns to the web view and also finishes this activity before closing the prompt.
			WebViewControl.backToWebView(this.activity.hostActivity);
			this.activity.hostActivity.finish();
			PromptDialogUtil.dismissPrompt();
		}
	}
}
