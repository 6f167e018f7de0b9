package com.lanberix.common.ui.setup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lanberix.common.bean.CityBean;
import com.lanberix.common.ui.ActivityBase;
import com.lanberix.common.ui.setup.adapter.CityInfoAdapter;
import com.lanberix.common.util.SaxHandler;
import com.lanberix.hxlife.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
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
	 * Key under which each index letter is stored in the maps handed to the index list adapter.
	 */
	String indexKey = "KEY_X";
	/**
	 * 27 entries, "#" then A to Z; the row height in loadCityList divides by this same count.
	 */
	private String[] indexLetters = new String[] { "#", "A", "B", "C", "D",
			"E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
			"R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	/*返回结果*/
	private int resultCode;
	private String functionName;
	private String keyValue;
	ExpandableListView cityListView;
	private ListView indexListView;
	private Button searchButton;
	EditText searchEdit;
	
    ListView searchResultListView;
    
    TrainCityListActivity$SearchResultAdapter searchResultAdapter;
    List searchResults;
    RelativeLayout contentLayout;
    private ImageView backButton;
    
	Activity activity;
	
	/**
	 * 获取城市数据集合
	 */
	List groupNames;
	Map cityGroups;
	List indexLabels;
	View selectedIndexView;
	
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
		setRightButton("", new TrainCityListActivity$1(this));
		contentLayout = (RelativeLayout) findViewById(R.id.content);
		
		searchResultListView = (ListView) findViewById(R.id.search_result_list);
        searchResults = new ArrayList();
        searchResultAdapter = new TrainCityListActivity$SearchResultAdapter(this);
        searchResultListView.setAdapter(searchResultAdapter);
        searchResultListView.setOnItemClickListener(new TrainCityListActivity$2(this));

        // Falls back to 0 when the caller passes none; the value is sent back as the code given to
        // setResult.
        resultCode = getIntent().getIntExtra("resultCode", 0);
        functionName = getIntent().getStringExtra("receiveFun");
        keyValue = getIntent().getStringExtra("key");
		groupNames = new ArrayList();
		
		cityListView = (ExpandableListView) findViewById(R.id.common_city_list);
		cityListView.setOnChildClickListener(new TrainCityListActivity$3(this));
		
		indexListView = (ListView) findViewById(R.id.index_list);
		indexListView.setOnItemClickListener(new TrainCityListActivity$4(this));
		
		searchEdit = (EditText) findViewById(R.id.et);
		searchEdit.addTextChangedListener(new TrainCityListActivity$5(this));
		searchButton = (Button) findViewById(R.id.search_btn);
		searchButton.setOnClickListener(new TrainCityListActivity$6(this));

		saxHandler = new SaxHandler();
		loadCityData();
	}

	/**
	 * Returns {"key": keyValue, "name": city code} as the "resultData" extra, together with the
	 * caller's "receiveFun" value as "functionName", then closes this screen.
	 */
	void returnCityResult(CityBean cityBean) {
	    JSONObject jsonobject = null;
        try
        {
            jsonobject = new JSONObject();
            jsonobject.put("key", keyValue);
            jsonobject.put("name", cityBean.getCityCode());
        }
        catch(Exception exception) { }
	    Intent intent = new Intent();
	    intent.putExtra("functionName", functionName);
	    intent.putExtra("resultData", jsonobject.toString());
	    setResult(resultCode, intent);
	    finish();
	}

	/**
	 * Resets the last tapped index row to a transparent background; does nothing before the first
	 * tap.
	 */
	final void clearIndexHighlight() {
		if (selectedIndexView != null) {
			selectedIndexView.setBackgroundColor(0);
		}
	}

	/**
	 * Must run after loadCityData has parsed the XML, since groupNames and cityGroups come from
	 * the parser's handler. Every group is expanded so that letter taps can jump to it.
	 */
	final void loadCityList() {
		groupNames = saxHandler.getKeys();
		cityGroups = saxHandler.getArrayMap();
		cityAdapter = new CityInfoAdapter(this, groupNames, cityGroups);
		// 加载城市列表
		cityListView.setAdapter(cityAdapter);

		/* 将所有列表展开 */
		int count = cityListView.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			cityListView.expandGroup(i);
		}

		indexLabels = new ArrayList();
		for (String item : indexLetters) {
			Map map = new HashMap();
			map.put(indexKey, item);
			indexLabels.add(map);
		}

		TrainCityListActivity$MyAdapter adapter = new TrainCityListActivity$MyAdapter(this, this, this.indexLabels,
				R.layout.lanberix_layout_common_city_chooser_index_item,
				new String[] { indexKey }, new int[] { R.id.index_label });

		// 开始计算每个字母的高度
		int[] curLocation = new int[2];
		indexListView.getLocationOnScreen(curLocation);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		if (count != 0) {
			// Splits the screen below the index list's top into 27 equal rows, e.g. (1920 - 240) /
			// 27 = 62 px. When count is 0 the height keeps its previous value, which is 0 at
			// first.
			indexItemHeight = (dm.heightPixels - curLocation[1]) / 27;
		}
		// 开始计算每个字母的字体大小
		indexTextSize = indexItemHeight < 28 ? indexItemHeight - 3 : 25;
		
		indexListView.setAdapter(adapter);
		indexListView.setFocusable(true);
		indexListView.requestFocus();
	}
	
	/**
	 * The asset is parsed synchronously on the calling thread. A parse failure is only logged, and
	 * the handler keeps whatever it read before the failure.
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
        // The lists are built only when GetData finishes, in its onPostExecute.
        new TrainCityListActivity$GetData(this).execute("");
	}
	
	@Override
	public void onClick(View v) {
		if (v == backButton) {
			onBackPressed();
		}
	}
}
