/*
 * Radio element shown as one segment of a horizontal switch. updateLayout collects the sibling
 * members with the same "name", narrows and places this segment, loads the four switch drawables
 * and sets the initial state. setChecked posts a RadioCheckTask. Reading "value" returns the
 * checked member's value, so any member answers for the whole group. members, index and the
 * drawable ids are set only once updateLayout has run.
 */
package com.zalnolia.tools.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.widget.AbsoluteLayout;
import android.widget.RadioButton;

import com.zalnolia.tools.util.CommonUtil2;

import java.util.ArrayList;
import java.util.List;

public class RadioGroupElement extends HtmlElement {
	int groupSize;
	/**
	 * Position in members; 0 marks the first segment, which draws differently.
	 */
	int index;
	/**
	 * This element and its same-name siblings in parent order; null until updateLayout.
	 */
	List members;
	int rightBg;
	int leftBg;
	final int blackColor = Color.BLACK;
	final int whiteColor = Color.WHITE;
	int switchOnBg;
	int switchOffBg;

	/**
	 * Resolves the drawable ids by name. It runs before setChecked so the redraw can use them.
	 */
	private void computeHeight() {
		leftBg = CommonUtil2.getResourceId((Context) getActivity(), "switchleft_bg",
				"drawable");
		rightBg = CommonUtil2.getResourceId((Context) getActivity(), "switchright_bg",
				"drawable");
		switchOnBg = CommonUtil2.getResourceId((Context) getActivity(), "switchon_bg",
				"drawable");
		switchOffBg = CommonUtil2.getResourceId((Context) getActivity(), "switchoff_bg",
				"drawable");

	}

	@Override
	public void applyLayout(Activity activity, String body) {
		super.applyLayout(activity, body);
		view = new RadioButtonView2(this, activity);
	}

	public void setChecked(boolean b) {
		// The change takes effect later on the UI thread, not before this returns.
		getActivity().runOnUiThread(new RadioCheckTask(this, b));
	}

	/**
	 * The group is the set of siblings under the same parent whose "name" equals this one; index
	 * is this element's position in it. The width is split evenly and members are placed side by
	 * side. For example, 300 px across 3 members gives 100 px each, and index 2 sits at x = 200. A
	 * null "name" makes a group of this element alone.
	 */
	public void updateLayout() {
		super.updateLayout();
		// Assumes AbsoluteLayout params; width and height are read before the split.
		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) getLayoutParams();
		widthPx = params.width;
		heightPx = params.height;
		String tag = (String) properties.get("name");
		HtmlElement d = getParent();
		int size = d.children.size();
		members = new ArrayList();
		int n = 0;
		for (int i = 0; i < size; i++) {
			HtmlElement c = (HtmlElement) d.children.get(i);
			String val = (String) c.properties.get("name");
			if (c == this || (val != null && val.equals(tag))) {
				members.add(c);
				if (c == this) {
					index = n;
				}
				n++;
			}
		}
		groupSize = n;
		// n is at least 1 because this element always matches, so the division never divides by
		// zero.
		widthPx /= n;
		params.width = widthPx;
		params.x = index * widthPx;
		postLayoutParams(params);
		computeHeight();
		String checked = (String) properties.get("checked");
		// Any "checked" property, even an empty one, checks this segment. Unchecking affects only
		// this segment, not the others.
		if (checked != null) {
			setChecked(true);
		} else
			setChecked(false);
	}

	@Override
	public String getPropertyByName(String key) {
		String value;
		// Only "value" is redirected, and only after updateLayout; every other key reads the
		// element's own properties.
		if (members == null || key == null || !key.equals("value")) {
			value = super.getPropertyByName(key);
		} else {
			String uid = getPropertyByName("name");
			int size = members.size();
			RadioGroupElement item = null;
			// Takes the first member, in order, that has the same name and a checked button. Its
			// raw "value" is returned, or "" when no member is checked or the entry is missing.
			for (int i = 0; i < size; i++) {
				item = (RadioGroupElement) members.get(i);
				String tag = item.getPropertyByName("name");
				RadioButton button = (RadioButton) item.view;
				boolean flag = button.isChecked();
				if (tag == null || !tag.equals(uid) || !flag) {
					item = null;
				} else {
					break;
				}
			}
			if (item != null) {
				value = (String) item.properties.get(key);
				value = value == null ? "" : value;
			} else
				value = "";
		}
		return value;
	}
}
