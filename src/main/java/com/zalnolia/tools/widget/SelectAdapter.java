/*
 * Supplies rows to the picker's ListView from a list of labels. Each getView call inflates a new
 * row from the item layout, finds its checkedTextView, and sets the label along with the owner's
 * text size and colour. The context must be an Activity, since its layout inflater is used.
 */
package com.zalnolia.tools.widget;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.zalnolia.tools.util.CommonUtil2;

import java.util.List;

class SelectAdapter extends BaseAdapter {

	final SelectItem owner;
	List labels;
	Context context;
	
	public SelectAdapter(SelectItem owner, Context context, List labels) {
		super();
		this.owner = owner;
		this.context = context;
		this.labels = labels;
	}
	
	@Override
	public int getCount() {
		return labels.size();
	}

	@Override
	public Object getItem(int position) {
		return labels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		int contentId = CommonUtil2.getResourceId(owner.getContext(),"item","layout");
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		LinearLayout layout = (LinearLayout) inflater.inflate(contentId, null);
		
		int textViewId = CommonUtil2.getResourceId(owner.getContext(),"checkedTextView","id");
		CheckedTextView text = (CheckedTextView) layout.findViewById(textViewId);
		
		text.setText((CharSequence) labels.get(position));
		
		// 字体大小
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, owner.textSize);
		
		// 字体颜色
		text.setTextColor(owner.textColor2);
		
		// A row is checked only when its position equals the committed selectedIndex; pendingIndex
		// is not consulted, so a row redrawn while the dialog is open shows the committed choice,
		// not the tapped one.
		text.setChecked(false);
		if (position == owner.selectedIndex) {
			text.setChecked(true);
		}
		
		return layout;
	}
}
