/*
 * SelectItem acts as a drop-down: its view is a SelectTextView showing the chosen option's text,
 * and its children are the options, expected to be ButtonElements. updateLayout picks a default
 * option and applies the background. showPicker opens an AlertDialog listing the options' text
 * properties; the row listeners record the tapped row in pendingIndex, and SelectClickListener
 * commits it on OK through setSelectedIndex and applyAttribute. The static dialogShowing flag,
 * shared by every SelectItem, blocks touch and key paths from opening another picker until the
 * dialog is answered or dismissed.
 */
package com.zalnolia.tools.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnolia.tools.util.CommonUtil2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectItem extends HtmlElement {

	/**
	 * Shared by all instances. SelectTextView sets it before opening a picker, and the cancel, OK
	 * and dismiss listeners clear it.
	 */
	public volatile static boolean dialogShowing;
	
	/**
	 * Row text size in SP and row text colour, read by SelectAdapter.
	 */
	int textSize;
	int textColor2;
	
	private final int defaultValue = 0;
	/**
	 * pendingIndex is the row highlighted in the open dialog; selectedIndex is the committed
	 * choice, a child index that rows show as checked.
	 */
	int pendingIndex;
	int selectedIndex;
	private int tapCount = 0;
	private ArrayList options;
	
	/**
	 * Holds the most recently created picker dialog.
	 */
	static Dialog dialog2;
	
	private static Bitmap arrowBitmap;

	private static int doubleTapInterval = 5;

	public SelectItem() {
		
		textSize = 18;
		textColor2 = Color.BLACK;
	}
	
	/**
	 * The arrow image is loaded once and cached statically for every SelectItem.
	 */
	private void loadArrow(Context context) {
		
		if (SelectItem.arrowBitmap == null) {
			SelectItem.arrowBitmap = BitmapLoader.loadBitmap(context, "select_arr.png");
		}
	}
	
	private void showOptions(Context activity, HtmlElement[] options, SelectItem currentItem) {
		
		int size = options.length;
		String[] htmlOptions = new String[size];
		
		// Row labels come from each option's text property in child order, so row i maps back to
		// child i.
		for(int i=0; i<size; i++) {
			htmlOptions[i] = (String)options[i].properties.get("text");
		}
		
		LayoutInflater ilf = LayoutInflater.from(activity);
		int listId = CommonUtil2.getResourceId(getContext(),"listview","layout");
		View lv = ilf.inflate(listId, null);
		
		int listViewId = CommonUtil2.getResourceId(getContext(),"ListView01","id");
		ListView listView = (ListView)lv.findViewById(listViewId);
		listView.setBackgroundColor(Color.WHITE);
		
		List list2 = new ArrayList();
		list2 = Arrays.asList(htmlOptions);
		
		listView.setAdapter(new SelectAdapter(this, activity, list2));

		listView.setOnItemClickListener(new SelectItemClickListener(this));
		listView.setOnItemSelectedListener(new SelectItemSelectedListener(this));

		// Both buttons share one listener, which starts pendingIndex at the current selection so
		// that OK without a tap keeps it.
		SelectClickListener click = new SelectClickListener(this, this.selectedIndex, currentItem, htmlOptions);
		click.setPendingIndex(this.selectedIndex);

		AlertDialog.Builder dailogBuilder = new AlertDialog.Builder(activity)
				.setTitle("请选择")
	        .setView(listView)
	        .setPositiveButton("确定", click)
	        .setNegativeButton("取消", click);
		
		AlertDialog ad = dailogBuilder.create();
		dialog2 = ad;
		
		if(ad.isShowing()) {
			ad.dismiss();
		}
		// The dismiss listener clears dialogShowing however the dialog closes.
		ad.setOnDismissListener(new SelectDismissListener(this));
		ad.show();
	}
	
	/**
	 * Grows the view's height when a width style is set and the text is wider than that width,
	 * making room for extra lines.
	 */
	private void applyTextStyle() {

		TextView textView = (TextView)this.view;
		textView.setGravity(Gravity.CENTER_VERTICAL);

		Paint textPaint = textView.getPaint();
		
		String value = getPropertyByName("text");
		float width = 0;
		
		if(this.styles != null && this.styles.getAttribute("width") != null && !this.styles.getAttribute("width").equals("")) {

			// Without a width style, width stays 0 and the height is left as laid out.
			width = (float)Integer.parseInt(stripPx((Object)this.styles.getAttribute("width")));
			width = CommonUtil2.scaleToWidth(width);
		}
		
		Rect rect = new Rect();
		textPaint.getTextBounds(value, 0, value.trim().length(), rect);
		float textWidth = rect.width();
		
		int defaultHeight = textView.getLineHeight();
		if(width > 0 && width < textWidth) {
			
			// Example: text 250 px wide in a width of 100 gives round(3.0), so 3 lines, and a 20
			// px line height becomes 60.
			int lines = Math.round(textWidth / width + 0.5f);
			
			defaultHeight = defaultHeight * lines;
		}
			
		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams)textView.getLayoutParams();
		// The view only grows. It is moved up by half the growth to keep the text centred on the
		// old box, so a height change from 30 to 50 moves y up by 10.
		if(params.height < defaultHeight) {
			params.y = params.y - ((defaultHeight - params.height) / 2);
			params.height = defaultHeight;
			postLayoutParams(params);
		}
	}
	
	/** 根据子选项确定默认选中项。 */
	public void selectDefaultOption() {
		
		// Options are counted by child index, the same index that showPicker and
		// SelectClickListener use; children that are not ButtonElements are skipped but still take
		// an index. Each option needs a non-null value, since toString is called on it.
		if(this.children != null) {
			
			int count = this.children.size();
			for(int i=0; i<count; i++) {
				
				HtmlElement el = (HtmlElement)this.children.get(i);
				
				// 0 获取select下的所有option，然后判断是否存在selected=selected属性。
				if (el instanceof ButtonElement) {
					
					ButtonElement element = (ButtonElement)el;
					// An option marked selected wins and ends the scan.
					if (element.selected) {
						this.applyAttribute(element.getText2(), element.getPropertyByName("value").toString());
						this.selectedIndex = i;
						break;
					}
					else {
						
						// 1 如果没有selected属性，获取第一个有效的option并将其值设置为value。
						String text = this.getText2();
						// Otherwise an option is applied only while this item's text is still
						// empty, and a later selected option can still override it.
						if (text == null || text.equals("")) {
							this.applyAttribute(element.getText2(), element.getPropertyByName("value").toString());
							this.selectedIndex = i;
						}
					}
				}
			}
		}
	}

	/**
	 * Builds the view and a fresh, empty children list, so options must be added after this call;
	 * a failed arrow load is logged, not thrown.
	 */
	@Override
	public void applyLayout(Activity activity, String tagName) {
		
		SelectTextView textView = new SelectTextView(this, activity);
		this.view = textView;
		this.children = new ArrayList(2);
		
		try {
			loadArrow(activity);
		}
		catch(Exception e) {
			CommonUtil2.logException(e);
		}
	}
	
	/**
	 * Null text or value becomes an empty string. Both are stored as properties and shown on the
	 * view, and applyTextStyle then refits the height.
	 */
	public void applyAttribute(String text, String value) {
		
		SelectTextView view = (SelectTextView)this.view;

		value = value == null ? "" : value;
		text = text == null ? "" : text;
		this.setPropertyByName("value", value);
		this.setPropertyByName("text", text);

		view.setText(text);

		this.applyTextStyle();
	}
	
	/**
	 * Always returns true; currentItem is the item the chosen option is written back to. Callers
	 * set dialogShowing themselves.
	 */
	public boolean showPicker(Activity activity, SelectItem currentItem) {

		int size = this.children.size();
		HtmlElement[] nodes = new HtmlElement[size];
		for(int i=0; i<size; i++) {
			nodes[i] = (HtmlElement)this.children.get(i);
		}
		this.showOptions(activity, nodes, currentItem);
		return true;
	}
	
	@Override
	public void updateLayout() {
		// The default option is chosen after the base layout, and display styles are applied only
		// when styles exist.
		super.updateLayout();
		selectDefaultOption();
		if (this.styles != null) {
			this.applyDisplayStyles();
		}
	}
	
	@Override
	public void applyDisplayStyles() {
		
		// Any failure while applying styles or the background is logged, not thrown.
		try {
			super.applyDisplayStyles();

			SelectTextView view = (SelectTextView)this.view;
			if (this.backgroundBitmap != null) {
				view.setBackgroundDrawable(new BitmapDrawable(this.backgroundBitmap));
			}
		}
		catch(Exception e) {
			CommonUtil2.logException(e);
		}
	}

	public void setSelectedIndex(int index) {
		// Out-of-range indexes are ignored; the options are the children.
		if(children != null) {
			int count = children.size();
			if(index >= 0 && index < count) {
				this.selectedIndex = index;
			}
		}
	}
}
