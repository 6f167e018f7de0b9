/*
 * Binds a list of Content items to grid cells, sizing each cell's icon, title, state badge and
 * bottom container from the density and text scale passed in. getView reuses cells through a
 * DataHolder stored in the view tag, loads each icon from the app's files directory through a
 * soft-reference cache keyed by content id, and picks a state badge from the content state.
 */
package com.lanberix.hxbank.life.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.dradatro.contentpublish.content.Content;
import cn.net.dradatro.contentpublish.content.ContentState;

import com.lanberix.common.util.CommonUtil;
import com.lanberix.hxlife.R;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HxLifeAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List items;
	private int layoutId;
	/**
	 * Maps content id to a SoftReference of its decoded bitmap; an entry stays after its bitmap is
	 * collected, so a lookup can find the key and still return null, which sends getView back to
	 * disk.
	 */
	private Map bitmapCache;

	private Context context;
	private float density;

	/**
	 * Multiplies the 13sp base title size; 1.0 keeps 13sp, 1.2 gives 15.6sp.
	 */
	private float textScale;
	
	public HxLifeAdapter(Context context, List items, int layoutId,
			float density, float textScale) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.layoutId = layoutId;
		this.context = context;
		this.density = density;
		this.textScale = textScale;
		this.bitmapCache = new HashMap();
	}
	
	
	
	public static class DataHolder {
		public ImageView icon;
		public TextView title;
		public ProgressBar progress;
		public ImageView stateIcon;
		public RelativeLayout container;
		final HxLifeAdapter adapter;

		public DataHolder(HxLifeAdapter adapter){
			this.adapter = adapter;
		}
	}

	/**
	 * Returns null both when the id was never cached and when its bitmap has been reclaimed.
	 */
	private Bitmap getCachedBitmap(String key){
		if(bitmapCache.containsKey(key)){
			SoftReference ref = (SoftReference) bitmapCache.get(key);
			return (Bitmap) ref.get();
		}
		return null;
	}
	
	/**
	 * Converts 60x62 dp to pixels by truncation: at density 1.5 this gives 90x93.
	 */
	private void layoutIcon(ImageView icon){
		android.widget.RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(
				(int)(60.0f * density), (int)(62.0f * density));
		l.addRule(RelativeLayout.CENTER_HORIZONTAL);
		icon.setLayoutParams(l);
	}
	
	private void layoutProgressBar(RelativeLayout pc){
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(int)(56.0f * density), (int)(8.0f * density));
		// The 3-pixel bottom margin is not scaled by density, unlike the width and height.
		params.setMargins(0, 0, 0, 3);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		pc.setLayoutParams(params);
	}
	
	private void layoutTitle(TextView title){
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP,13.0f * textScale);
		// Height scales 36 by CommonUtil.screenScaleX rather than by density.
		android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int)(36 * CommonUtil.screenScaleX));
		params.gravity = Gravity.CENTER_HORIZONTAL;
		title.setLayoutParams(params);
	}
	
	private void layoutStateIcon(ImageView stateIcon){
		android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(int)(26.0f * density), (int)(26.0f * density));
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		stateIcon.setLayoutParams(params);
	}
	
	public View getView(int pos, View convertView, ViewGroup parent) {
		DataHolder holder = null;

		// 如果convertView为空，则新建ConvertView
		if (convertView == null) {

			holder = new DataHolder(this);
			// Layout params are applied right after inflation, so they are set only for newly
			// created cells; recycled cells keep the ones set here.
			convertView = inflater.inflate(layoutId, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.main_menu_item_itemImage);
			layoutIcon(holder.icon);
			holder.title = (TextView) convertView.findViewById(R.id.main_menu_item_itemText);
			layoutTitle(holder.title);
			holder.stateIcon = (ImageView) convertView.findViewById(R.id.main_menu_item_state);
			layoutStateIcon(holder.stateIcon);
			holder.progress = (ProgressBar) convertView.findViewById(R.id.progressBar5);
			holder.container = (RelativeLayout) convertView.findViewById(R.id.p_rl);
			layoutProgressBar(holder.container);
			convertView.setTag(holder);

		} else {
			holder = (DataHolder) convertView.getTag();
		}

		// Every item must be a Content; any other type throws ClassCastException.
		Content content = (Content) items.get(pos);

		try {
			//Content内容进行赋值
			Bitmap bitmap = getCachedBitmap(content.getId());
			if(bitmap != null){
				holder.icon.setImageBitmap(bitmap);
			}else{
				// Builds filesDir/wwwT/app/<id>/<label>, or the fixed mdpi icon path when the
				// label is null; for id 7 and label a.png that is filesDir/wwwT/app/7/a.png.
				String path = "";
				if(content.getLabel() != null){
					path = context.getFilesDir() + "/wwwT/app" + File.separator + content.getId() + File.separator + content.getLabel();
				}else{
					path = context.getFilesDir() + "/wwwT/app" + File.separator + content.getId() + File.separator + "icon/android/icon-48-mdpi.png";
				}

				File file = new File(path);
				if(file.exists()){
					Bitmap bm = BitmapFactory.decodeFile(path);
					holder.icon.setImageBitmap(bm);
					// Only bitmaps read from disk are cached; the default drawable is not, so a
					// missing file is checked again on every bind.
					bitmapCache.put(content.getId(), new SoftReference(bm));
				}else{
					holder.icon.setImageResource(R.drawable.lanberix_pic_icon_default);
				}
			}
		} catch (OutOfMemoryError e) {
			holder.icon.setImageResource(R.drawable.lanberix_pic_icon_default);
		}
		
		holder.title.setText(content.getTitle());

		// Every cell is disabled whatever its state.
		convertView.setEnabled(false);
		
		int contentState = content.getState();
		
		// States are matched by their integer values; not downloaded, not installed and
		// downloading share the install badge, while stopped and deleted share the offline badge.
		if (contentState == ContentState.WA_CS_INSTALLED.getValue()) {
			// 更新状态图标（已安装）
			holder.stateIcon.setVisibility(View.GONE);
	
		} else if (contentState == ContentState.WA_CS_NOTDOWNLOADED.getValue() || ContentState.WA_CS_NOTINSTALL.getValue() == contentState || contentState == ContentState.WA_CS_DOWNLOADING.getValue()) {
			// 更新状态图标（下载未安装）
			holder.stateIcon.setVisibility(View.VISIBLE);
			holder.stateIcon.setBackgroundResource(R.drawable.lanberix_pic_install_label);
		} else if (contentState == ContentState.WA_CS_STOP.getValue()) {
			holder.stateIcon.setVisibility(View.VISIBLE);
			holder.stateIcon.setBackgroundResource(R.drawable.lanberix_pic_offline_label);
	
		} else if (contentState == ContentState.WA_CS_DELETE.getValue()) {
			holder.stateIcon.setVisibility(View.VISIBLE);
			holder.stateIcon.setBackgroundResource(R.drawable.lanberix_pic_offline_label);
		} else if (contentState == ContentState.WA_CS_UPDATE.getValue()) {
			holder.stateIcon.setVisibility(View.VISIBLE);
			holder.stateIcon.setBackgroundResource(R.drawable.lanberix_pic_updates_label);
		} else if(contentState == ContentState.WA_CS_UNINSTALLED.getValue()){
			holder.stateIcon.setVisibility(View.VISIBLE);
			holder.stateIcon.setBackgroundResource(R.drawable.lanberix_pic_uninstall_label);
		} else {
			// Any state not listed hides the badge, so a recycled cell never shows a stale one.
			holder.stateIcon.setVisibility(View.GONE);
			
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int pos) {
		// Positions past the end give null; a negative position still reaches List.get and throws.
		return pos < items.size() ? items.get(pos) : null;
	}

	@Override
	public long getItemId(int pos) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

}
