/*
 * Lists content items for an install and uninstall screen: each row shows the item's title, an
 * installed or not-installed status, and whichever of the install or uninstall icon fits its
 * state. Rows reuse the shared ViewHolder class through the view tag. Clicks are handed back to
 * the owning activity by row position, and an install click also calls the item's download with
 * the observer given at construction.
 */
package com.lanberix.common.ui.setup.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.dradatro.contentpublish.content.Content;
import cn.net.dradatro.contentpublish.content.ContentObserver;
import cn.net.dradatro.contentpublish.content.ContentState;

import com.lanberix.common.ui.setup.SetUpLifeCleanActivity;
import com.lanberix.hxlife.R;

import java.util.List;

/**
 *  卸载管理展示界面adapter
 */
public class SetUpLifeCleanMyListAdapter extends BaseAdapter{
	
	/**
	 * listview的数据
	 */
	private List<Content> contents;
	
	/**
	 * 界面的id
	 */
	private int layoutId;
	
	/**
	 * 布局器
	 */
	private LayoutInflater inflater = null;
	
	/**
	 * Receives the row position of every install and uninstall click.
	 */
	SetUpLifeCleanActivity activity;  //卸载activity
	
	/**
	 * Passed to each download started from an install click.
	 */
	ContentObserver observer; //下载监听
	

	public SetUpLifeCleanMyListAdapter(Context context,
			List<Content> contents, int layoutId,SetUpLifeCleanActivity activity,ContentObserver observer) {
		super();
		this.contents = contents;
		this.layoutId = layoutId;
		this.inflater = LayoutInflater.from(context);
		this.activity=activity;
		this.observer=observer;
	}


	@Override
	public int getCount() {
		// contents must not be null, since its size is read directly.
		return contents.size();
	}

	@Override
	public Object getItem(int position) {
		return contents.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View viewItem = convertView;
		ViewHolder vs;
		
		// A fresh row is inflated and its four child views are stored in a ViewHolder once; a
		// recycled row takes the holder from its tag.
		if (null == viewItem){		    
		    viewItem=inflater.inflate(layoutId,null);
		    vs = new ViewHolder();
		    vs.setTitleView((TextView)viewItem.findViewById(R.id.tv1));
		    vs.setStatusView((TextView)viewItem.findViewById(R.id.status));
		    vs.setInstallView((ImageView)viewItem.findViewById(R.id.install_iv));
		    vs.setUninstallView((ImageView)viewItem.findViewById(R.id.un_install_iv));
		    viewItem.setTag(vs);
		}else{
			vs =(ViewHolder) viewItem.getTag();
		}
		final Content content=contents.get(position);
		// Both the installed state and the update state count as installed and show the uninstall
		// icon; every other state shows the install icon.
		if (content.getState()==ContentState.WA_CS_INSTALLED.getValue()||content.getState()==ContentState.WA_CS_UPDATE.getValue()) {
			vs.getUninstallView().setVisibility(View.VISIBLE);
			// Listeners are set again on each bind because a recycled row may have shown another
			// position; the final position captured here is the one this row now displays.
			vs.getUninstallView().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					activity.onUninstallClick(position);					
				}
			});
			vs.getInstallView().setVisibility(View.GONE);
			vs.getStatusView().setText("已安装");
			vs.getStatusView().setTextColor(Color.GRAY);
		}else {
			vs.getStatusView().setText("未安装");
		    vs.getStatusView().setTextColor(Color.RED);
		    // Each branch sets the visibility of both icons, since a recycled row may come from
		    // the other state.
		    vs.getUninstallView().setVisibility(View.GONE);
		    vs.getInstallView().setVisibility(View.VISIBLE);
		    vs.getInstallView().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					activity.onInstallClick(position);
				    // The activity is told of the click first, then the download starts with the
				    // observer.
				    content.download(observer);
				}
			});
		}
		
		vs.getTitleView().setText(content.getTitle());  //设置标题
		
		return viewItem;
	}

}
