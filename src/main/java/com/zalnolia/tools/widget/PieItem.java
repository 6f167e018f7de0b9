package com.zalnolia.tools.widget;

import android.app.Activity;

import com.zalnolia.tools.util.CommonUtil2;

import java.util.HashMap;

public class PieItem extends HtmlElement {

	public int radius;
	float offsetX2;
	float offsetY2;
	private static PieChart group;
	private Activity activity;
	
	public int maxValue;
	public float fontSize = 14;

	/** 将收集好的饼图挂到父节点上。 */
	private void attachChart() {

		// Order matters: layout is applied before the chart is attached, and contextMenu is
		// cleared last so the next differing name starts a new chart.
		this.owner.contextMenu.applyLayout(activity,null);
		this.owner.contextMenu.setTagName("pie");
		this.owner.onChildAdded(this.owner.contextMenu);
		this.owner.contextMenu.updateLayout();
		this.owner.contextMenu.layoutAbsolute();
		allElements.add(this.owner.contextMenu);
		this.owner.contextMenu = null;

	}

	@Override
	public String getTagName() {
		return "";
	}

	@Override
	public void applyLayout(Activity activity, String tagName) {
		super.applyLayout(activity, tagName);
		this.activity = activity;
	}

	@Override
	public void setTagName(String tagName) {

	}

	@Override
	public void updateLayout() {
		super.updateLayout();
		
		if (owner != null) {
			
			int count = owner.children.size();
			
			int len = owner.getChildCount2();
			// Comma-joined names of charts already under the owner. A name counts as built only
			// when it matches a whole entry.
			StringBuffer madeSigns = new StringBuffer();
			for (int i = 0; i < len; i++) {
				
				HtmlElement he = owner.getChildAt2(i);
				if (he instanceof PieChart) {
					String name = he.getPropertyByName("name");
					madeSigns.append(name + ",");
				}
			}

			for(int i=0; i<count; i++) {
				
				HtmlElement he = (HtmlElement)owner.children.get(i);
				String name = he.getPropertyByName("name");

				// Stop at the first child whose name belongs to a built chart, so later passes do
				// not build it again.
				if(name != null && ((madeSigns.length() > 0 && ("," + madeSigns).indexOf("," + name + ",") > -1))) {
					break;
				}
				if (he instanceof PieItem) {
					// The first slice seeds the chart with its own attributes, properties and
					// styles. Later slices with the same name join it.
					if (owner.contextMenu == null) {
						owner.contextMenu = new PieChart();
						owner.contextMenu.inline = he.inline;
						owner.contextMenu.attributes = he.attributes;
						owner.contextMenu.properties = new HashMap(he.properties);
						owner.contextMenu.setStyles(he.getStyles());

						owner.contextMenu.slices.add((PieItem) he);
						// group is static and holds the chart built most recently by any PieItem;
						// setPropertyByName uses it only when the slice's own chart is not found.
						group = owner.contextMenu;
					}
					else {
						
						String oldName = owner.contextMenu.getPropertyByName("name");
						if(oldName != null && name != null && oldName.equals(name)) {

							owner.contextMenu.slices.add((PieItem) he);
						}
						else {
							// A different name closes the pending chart, then this slice is visited
							// again to start the next one.
							attachChart();
							-- i;
						}
					}
				}
				// The last child flushes any pending chart.
				if(owner.contextMenu != null && i == count - 1) {
					attachChart();
				}
			}
		}
		if (styles != null) {
			String s = styles.getAttribute("font-size");
			if (s != null && !s.equals("")) {
				// font-size is parsed as a number after px is stripped, then scaled by screen
				// density. A non-numeric value throws.
				int size = (int) Float.parseFloat(stripPx((Object) s));
				fontSize = CommonUtil2.scaleByDensity(size);
			}
			maxValue = getTextColor();
			radius = getBackgroundColor();

		}
	}

	@Override
	public void setPropertyByName(String name, String val) {
		// Only a percent change re-lays out the chart. Every property still goes to the
		// superclass.
		if(name != null && name.equals("percent")) {
			if (properties == null) {
				properties = new HashMap<String, String>();
			}
			properties.put(name, val);
			try {
				PieChart chart = group;
				if (owner != null) {
					for (int i = 0; i < owner.getChildCount2(); i++) {
						HtmlElement he = owner.getChildAt2(i);
						if (he instanceof PieChart && ((PieChart) he).slices.contains(this)) {
							chart = (PieChart) he;
							break;
						}
					}
				}
				((PieChartView)chart.view).layoutSlices();
				chart.invalidateOnUi();
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		super.setPropertyByName(name, val);
	}
}
