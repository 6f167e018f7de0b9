/*
 * Feeds an expandable list of cities grouped by key: groups holds the key strings in display
 * order, and children maps each key to its list of CityBean entries. Every child lookup first
 * turns the group position into a key through groups, then fetches that key's list from children,
 * so the two collections must stay in step. Group headers and city rows are each inflated once per
 * recycled view and reused through small holder tags.
 */
package com.lanberix.common.ui.setup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.lanberix.common.bean.CityBean;
import com.lanberix.hxlife.R;

import java.util.List;
import java.util.Map;

public class CityInfoAdapter extends BaseExpandableListAdapter
{
    private List groups;
    private Map children;
    private Context context;

    public CityInfoAdapter(Context context, List groups, Map children)
    {
        this.context = context;
        this.groups = groups;
        this.children = children;
    }

    public Object getChild(int groupPosition, int childPosition)
    {
        String key = (String)groups.get(groupPosition);
        List currentChildren = (List)children.get(key);
        return currentChildren.get(childPosition);
    }

    public long getChildId(int groupPosition, int childPosition)
    {
        // Ids are plain positions, so they shift when the data changes, which is why hasStableIds
        // reports false.
        return childPosition;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        String key = (String)groups.get(groupPosition);
        List currentChildren = (List)children.get(key);
        CityBean cityBean = (CityBean)currentChildren.get(childPosition);
        ChildHolder holder;
        if (convertView == null)
        {
            holder = new ChildHolder();
            // Inflating with a null parent means the layout parameters on the item layout's root
            // element are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.lanberix_layout_common_city_chooser_item,null);
            holder.nameView = (TextView)convertView.findViewById(R.id.city_name);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ChildHolder) convertView.getTag();
        }
        // Shows the city name, or the city code when the name is null.
        holder.nameView.setText(cityBean.getCityName() != null ? cityBean.getCityName() : cityBean.getCityCode());
        return convertView;
    }

    public int getChildrenCount(int groupPosition)
    {
        // Every key in groups needs a list in children, because the size is read straight from the
        // mapped list.
        String key = (String)groups.get(groupPosition);
        List currentChildren = (List)children.get(key);
        return currentChildren.size();
    }

    public Object getGroup(int groupPosition)
    {
        return groups.get(groupPosition);
    }

    public int getGroupCount()
    {
        return groups.size();
    }

    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        String key = (String)groups.get(groupPosition);
        RootHolder holder;
        if (convertView == null)
        {
            holder = new RootHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.lanberix_layout_common_city_chooser_key,null);
            holder.keyView = (TextView)convertView.findViewById(R.id.city_key);
            convertView.setTag(holder);
        }
        else
        {
            holder = (RootHolder) convertView.getTag();
        }
        // "#" 分组显示为热点城市
        if (key.equals("#"))
        {
            holder.keyView.setText("热点");
        }
        else
        {
            holder.keyView.setText(key);
        }
        return convertView;
    }

    public boolean hasStableIds()
    {
        return false;
    }


    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        // Every city row can be tapped.
        return true;
    }

    private class RootHolder
    {
        TextView keyView;

    }

    private class ChildHolder
    {

        TextView nameView;

    }
}
