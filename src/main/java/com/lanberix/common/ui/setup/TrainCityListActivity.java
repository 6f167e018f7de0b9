/*
 * Shows a city picker: a grouped, fully expanded list of cities parsed from a bundled XML asset, a
 * side letter index that jumps to groups, and a search box that filters cities by substring.
 * onCreate reads the caller's result code, callback name and key from the intent, wires the
 * listeners, then parses the asset into saxHandler. GetData then shows a progress dialog, waits
 * one second off the UI thread, and calls loadCityList to build both lists. The static nested
 * listeners and adapters each hold the activity and read its package-private fields (groupNames,
 * cityGroups, searchResults, indexLabels) directly. The three selection paths (group list, search
 * result, search button) all end in returnCityResult, which sends the chosen city code back as a
 * JSON string and finishes.
 */
package com.lanberix.common.ui.setup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import com.lanberix.common.bean.CityBean;
import com.lanberix.common.ui.ActivityBase;
import com.lanberix.common.ui.setup.adapter.CityInfoAdapter;
import com.lanberix.common.util.ProgressDialogUtil;
import com.lanberix.common.util.SaxHandler;
import com.lanberix.hxlife.R;
import com.lanberix.webkit.WebViewControl;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONObject;

/**
 * 选择城市类
 *
 */
public class TrainCityListActivity extends ActivityBase implements View.OnClickListener {

	/**
	 * Key under which each index row's letter is stored in its map; MyAdapter binds it to
	 * index_label and IndexClickListener reads it back by the same key.
	 */
	String indexKey = "KEY_X";
	/**
	 * There are 27 entries, which is why loadCityList divides the free height by 27 to give each
	 * letter an equal row.
	 */
	private String[] indexLetters = new String[] { "#", "A", "B", "C", "D",
			"E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
			"R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	/*返回结果*/
	private int resultCode;
	/**
	 * Read from the "receiveFun" extra and handed back unchanged as the "functionName" result
	 * extra.
	 */
	private String functionName;
	/**
	 * Read from the "key" extra and echoed back as the "key" field of the JSON result.
	 */
	private String keyValue;
	ExpandableListView cityListView;
	private ListView indexListView;
	private Button searchButton;
	EditText searchEdit;
	
    ListView searchResultListView;
    
    SearchResultAdapter searchResultAdapter;
    /**
     * Shared by SearchTextWatcher (fills it), SearchResultAdapter (shows it) and
     * SearchResultClickListener (reads by position), so a tapped row position maps straight to a
     * list index.
     */
    List searchResults;
    RelativeLayout contentLayout;
    private ImageView backButton;
    
	Activity activity;
	
	/**
	 * 获取城市数据集合
	 */
	List groupNames;
	/**
	 * Maps each group name from groupNames to its list of CityBean; stays null until loadCityList
	 * runs after GetData finishes.
	 */
	Map cityGroups;
	List indexLabels;
	/**
	 * The index row last tinted by a tap, kept so the next tap can reset it to transparent.
	 */
	View selectedIndexView;
	
	/**
	 * Pixel height of each index row, set in loadCityList and applied by MyAdapter; it stays 0
	 * when there are no groups.
	 */
	int indexItemHeight;
	int indexTextSize;
	
	private SaxHandler saxHandler;
	private CityInfoAdapter cityAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.lanberix_layout_set_up_city_list);
		setTitleText("城市选择");
		initTitleBar();
		setRightButton("", new HomeClickListener(this));
		contentLayout = (RelativeLayout) findViewById(R.id.content);
		
		searchResultListView = (ListView) findViewById(R.id.search_result_list);
        searchResults = new ArrayList();
        searchResultAdapter = new SearchResultAdapter(this);
        searchResultListView.setAdapter(searchResultAdapter);
        searchResultListView.setOnItemClickListener(new SearchResultClickListener(this));

        // Defaults to 0 when the caller passes no "resultCode"; the value is used as the setResult
        // code.
        resultCode = getIntent().getIntExtra("resultCode", 0);
        functionName = getIntent().getStringExtra("receiveFun");
        keyValue = getIntent().getStringExtra("key");
		groupNames = new ArrayList();
		
		cityListView = (ExpandableListView) findViewById(R.id.common_city_list);
		cityListView.setOnChildClickListener(new CityClickListener(this));
		
		indexListView = (ListView) findViewById(R.id.index_list);
		indexListView.setOnItemClickListener(new IndexClickListener(this));
		
		searchEdit = (EditText) findViewById(R.id.et);
		searchEdit.addTextChangedListener(new SearchTextWatcher(this));
		searchButton = (Button) findViewById(R.id.search_btn);
		searchButton.setOnClickListener(new SearchClickListener(this));

		// Must exist before loadCityData parses into it, because loadCityList later reads its keys
		// and map.
		saxHandler = new SaxHandler();
		loadCityData();
	}

	/**
	 * Packs the caller's key and the city's code into {"key": ..., "name": ...}, returns it as the
	 * "resultData" string under the caller's resultCode, and closes the screen. For a city coded
	 * "X" with key "k" the extra is {"key":"k","name":"X"}.
	 */
	void returnCityResult(CityBean cityBean) {
	    JSONObject result = null;
        try
        {
            result = new JSONObject();
            result.put("key", keyValue);
            result.put("name", cityBean.getCityCode());
        }
        catch(Exception exception) { }
	    Intent intent = new Intent();
	    intent.putExtra("functionName", functionName);
	    intent.putExtra("resultData", result.toString());
	    setResult(resultCode, intent);
	    finish();
	}

	final void clearIndexHighlight() {
		if (selectedIndexView != null) {
			selectedIndexView.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	/**
	 * Runs on the UI thread from GetData.onPostExecute, after parsing has filled saxHandler; it
	 * builds the grouped list first because the index sizing below depends on its group count.
	 */
	final void loadCityList() {
		groupNames = saxHandler.getKeys();
		cityGroups = saxHandler.getArrayMap();
		cityAdapter = new CityInfoAdapter(this, groupNames, cityGroups);
		// 加载城市列表
		cityListView.setAdapter(cityAdapter);

		/* 将所有列表展开 */
		int count = cityListView.getAdapter().getCount();
		// The count is taken once before the loop, so expanding groups inside it does not change
		// the bound.
		for (int i = 0; i < count; i++) {
			cityListView.expandGroup(i);
		}

		indexLabels = new ArrayList();
		for (String item : indexLetters) {
			Map map = new HashMap();
			map.put(indexKey, item);
			indexLabels.add(map);
		}

		MyAdapter adapter = new MyAdapter(this, this, this.indexLabels,
				R.layout.lanberix_layout_common_city_chooser_index_item,
				new String[] { indexKey }, new int[] { R.id.index_label });

		// 开始计算每个字母的高度
		int[] curLocation = new int[2];
		// curLocation[1] is the index list's top edge in screen pixels; the rows share the height
		// from there to the bottom of the display.
		indexListView.getLocationOnScreen(curLocation);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		if (count != 0) {
			// For example, a 1920-pixel display with the index starting at y=300 gives (1920 -
			// 300) / 27 = 60 pixels per row.
			indexItemHeight = (dm.heightPixels - curLocation[1]) / 27;
		}
		// 开始计算每个字母的字体大小
		indexTextSize = indexItemHeight < 28 ? indexItemHeight - 3 : 25;
		
		indexListView.setAdapter(adapter);
		indexListView.setFocusable(true);
		indexListView.requestFocus();
	}
	
	/**
	 * Parsing runs synchronously on the calling thread; any failure is only printed, leaving
	 * whatever saxHandler collected, and the list is still built.
	 */
	final void loadCityData() {
		/*解析城市列表*/
		InputStream inputStream = null;
		try {
            inputStream = getAssets().open("trainchinesecity.xml");
            /* 获得xml解析工厂 */
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            /* 从解析工厂获取解析器 */
            SAXParser parser = factory.newSAXParser();
            /* 加载文档 */
            parser.parse(inputStream, saxHandler);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
        // The task only delays and then builds the lists; the string argument is not read.
        new GetData(this).execute("");
	}
	
	@Override
	public void onClick(View v) {
		if (v == backButton) {
			onBackPressed();
		}
	}

	static class HomeClickListener implements View.OnClickListener {

	    final TrainCityListActivity activity;

	    @Override
	    public void onClick(View view)
	    {
	        // Opens the app's home page instead of returning a city, so no result is set here.
	        WebViewControl.openLifeHome(activity.activity);
	    }

	    HomeClickListener(TrainCityListActivity activity)
	    {
	        super();
	        this.activity = activity;
	    }
	}

	static class SearchResultClickListener implements AdapterView.OnItemClickListener {

	    final TrainCityListActivity activity;

	    @Override
	    public void onItemClick(AdapterView parent, View view, int position, long id)
	    {
	        // Valid because searchResults is the same list the result adapter draws from.
	        CityBean cityBean = (CityBean)activity.searchResults.get(position);
	        activity.returnCityResult(cityBean);
	    }

	    SearchResultClickListener(TrainCityListActivity activity)
	    {
	        super();
	        this.activity = activity;
	    }
	}

	static class CityClickListener implements ExpandableListView.OnChildClickListener {

	    final TrainCityListActivity activity;

	    @Override
	    public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id)
	    {
	        // groupPosition indexes groupNames, whose name is the key into cityGroups, and
	        // childPosition indexes that group's list. Returning true marks the click as handled.
	        CityBean cityBean = (CityBean)((List)activity.cityGroups.get(activity.groupNames.get(groupPosition))).get(childPosition);
	        activity.returnCityResult(cityBean);
	        return true;
	    }

	    CityClickListener(TrainCityListActivity activity)
	    {
	        super();
	        this.activity = activity;
	    }
	}

	static class IndexClickListener implements AdapterView.OnItemClickListener {

	    final TrainCityListActivity activity;

	    @Override
	    public void onItemClick(AdapterView parent, View view, int position, long id)
	    {
	        // The letter comes from the tapped row's map, at the same position as in indexLetters.
	        String letter = (String)((Map)activity.indexLabels.get(position)).get(activity.indexKey);
	        if(letter.equals("#"))
	        {
	            // 如果是“#”，则直接跳到最顶部
	            activity.cityListView.setSelectedGroup(0);
	        } else
	        {
	            // Walks groups from last to index 1 and selects every group whose first character
	            // is not below the letter; the final call wins, so the lowest such group is shown.
	            // With groups [#, A, B, D], tapping C selects D; tapping A ends on A. Group 0 is
	            // never compared, and a letter beyond every group leaves the selection unchanged.
	            int group = activity.groupNames.size() - 1;
	            do
	            {
	                if(group <= 0)
	                    break;
	                /*比较首字母的ASCII码*/
	                if(letter.charAt(0) <= ((String)activity.groupNames.get(group)).charAt(0))
	                    activity.cityListView.setSelectedGroup(group);
	                group--;
	            } while(true);
	        }
	        // 清空之前点击的状态
	        activity.clearIndexHighlight();
	        // 高亮显示当前点击对象
	        view.setBackgroundColor(0x11000022);
	        activity.selectedIndexView = view;
	    }

	    IndexClickListener(TrainCityListActivity activity)
	    {
	        super();
	        this.activity = activity;
	    }
	}

	static class SearchTextWatcher implements TextWatcher {

	    final TrainCityListActivity activity;

	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after)
	    {
	    }

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count)
	    {
	    }

	    @Override
	    public void afterTextChanged(Editable editable)
	    {
	        // Results are rebuilt from scratch on every edit, so they always match the current
	        // text.
	        activity.searchResults.clear();
	        if(editable.toString().length() != 0)
	        {
	            Iterator groupKeys = activity.cityGroups.keySet().iterator();
	            do
	            {
	                if(!groupKeys.hasNext())
	                    break;
	                String groupKey = (String)groupKeys.next();
	                // The "#" group is left out of searching; the others are scanned in
	                // cityGroups' key order.
	                if(!groupKey.equals("#"))
	                {
	                    Iterator cities = ((List)activity.cityGroups.get(groupKey)).iterator();
	                    while(cities.hasNext()) 
	                    {
	                        CityBean cityBean = (CityBean)cities.next();
	                        // Case-sensitive substring match on the city code, so "an" matches any
	                        // code containing "an" anywhere.
	                        if(cityBean.getCityCode().indexOf(editable.toString()) != -1)
	                            activity.searchResults.add(cityBean);
	                    }
	                }
	            } while(true);
	            activity.searchResultAdapter.notifyDataSetChanged();
	            // While there is text, the grouped list is hidden and the results list is shown; empty
	            // text restores the grouped list.
	            activity.contentLayout.setVisibility(View.GONE);
	            activity.searchResultListView.setVisibility(View.VISIBLE);
	        } else
	        {
	            // The results list is hidden without refreshing its adapter, which is only
	            // notified when there is text.
	            activity.contentLayout.setVisibility(View.VISIBLE);
	            activity.searchResultListView.setVisibility(View.GONE);
	        }
	    }

	    SearchTextWatcher(TrainCityListActivity activity)
	    {
	        super();
	        this.activity = activity;
	    }
	}

	static class SearchClickListener implements View.OnClickListener {

	    final TrainCityListActivity activity;

	    /**
	     * 如果输入的值没有在下面列表中没找到，则返回的对象为接收的字符串
	     */
	    @Override
	    public void onClick(View view)
	    {
	        // Acts only when the trimmed text is non-empty and matched nothing; if results exist
	        // the user must pick one of them instead.
	        if(activity.searchEdit.getText().toString().trim().length() != 0 && activity.searchResults.size() == 0)
	        {
	            CityBean cityBean = new CityBean();
	            // The untrimmed text becomes the returned city code.
	            cityBean.setCityCode(activity.searchEdit.getText().toString());
	            activity.returnCityResult(cityBean);
	        }
	    }

	    SearchClickListener(TrainCityListActivity activity)
	    {
	        super();
	        this.activity = activity;
	    }
	}

	/*异步加载数据*/
	static class GetData extends AsyncTask<String, Integer, Integer> {

	    final TrainCityListActivity activity;

	    GetData(TrainCityListActivity activity) {
	        super();
	        this.activity = activity;
	    }

	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();

	        ProgressDialogUtil.showProgress(activity.activity,
	                activity.activity.getString(R.string.lanberix_string_net_request), null);
	    }

	    @Override
	    protected Integer doInBackground(String... params) {
	    	// Fixed one-second delay in the background; the task does no real loading, and its
	    	// null result is not used.
	    	int nMilliseconds = 1000;
	        try {
	            Thread.sleep(nMilliseconds);
	        } catch (InterruptedException e) {
	            e.printStackTrace();
	        }
	        return null;
	    }

	    @Override
	    protected void onPostExecute(Integer result) {
	        onLoadFinished(result);
	    }

	    protected void onLoadFinished(final Integer result) {
	        // loadCityList runs before the dialog is dismissed, so the progress stays up while the
	        // lists are built.
	        super.onPostExecute(result);
	        activity.loadCityList();
	        ProgressDialogUtil.dismissProgress();
	    }
	}

	static class MyAdapter extends SimpleAdapter {

	    final TrainCityListActivity activity;

	    public MyAdapter(TrainCityListActivity activity, Context context, List data, int resource, String from[], int to[])
	    {
	        super(context, data, resource, from, to);
	        this.activity = activity;
	    }

	    @Override
	    public View getView(int position, View view, ViewGroup parent)
	    {
	        view = super.getView(position, view, parent);
	        ((AbsListView.LayoutParams) view.getLayoutParams()).height = activity.indexItemHeight;
	        TextView indexLabel = (TextView)view.findViewById(R.id.index_label);
	        // The size is in raw pixels, like the row height.
	        indexLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.indexTextSize);
	        return view;
	    }
	}

	static class SearchResultAdapter extends BaseAdapter {

	    final TrainCityListActivity activity;

	    @Override
	    public int getCount()
	    {
	        return activity.searchResults.size();
	    }

	    @Override
	    public Object getItem(int position)
	    {
	        return activity.searchResults.get(position);
	    }

	    @Override
	    public long getItemId(int position)
	    {
	        // Every row reports id 0; clicks are resolved by position, not by id.
	        return 0L;
	    }

	    @Override
	    public View getView(int position, View view, ViewGroup parent)
	    {
	        Holder holder;
	        CityBean cityBean;
	        // A recycled row keeps its Holder in the tag, so the name view is looked up only when
	        // a row is first inflated.
	        if(view == null)
	        {
	            holder = new Holder(this);
	            view = LayoutInflater.from(activity.activity).inflate(R.layout.lanberix_layout_common_city_chooser_item, null);
	            holder.cityNameView = (TextView)view.findViewById(R.id.city_name);
	            view.setTag(holder);
	        } else
	        {
	            holder = (Holder)view.getTag();
	        }
	        cityBean = (CityBean)activity.searchResults.get(position);
	        holder.cityNameView.setText(cityBean.getCityCode());
	        return view;
	    }


	    SearchResultAdapter(TrainCityListActivity activity)
	    {
	        super();
	        this.activity = activity;
	    }

	    static class Holder {

	        TextView cityNameView;
	        final SearchResultAdapter adapter;

	        Holder(SearchResultAdapter adapter)
	        {
	            super();
	            this.adapter = adapter;
	        }
	    }
	}
}
