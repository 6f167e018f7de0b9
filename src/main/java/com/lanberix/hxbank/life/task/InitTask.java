/*
 * Runs first-launch setup on a loader's background thread: onStartLoading forces a load,
 * loadInBackground calls initData, and initData seeds the current city and web assets only when
 * the given version is newer than the stored one, then records that version. The content service
 * proxy gets the context on every run, and the result is always true.
 */
package com.lanberix.hxbank.life.task;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import cn.net.dradatro.contentpublish.ContentServiceProxy;
import cn.net.dradatro.contentpublish.sql.DatabaseUtil;
import cn.net.dradatro.contentpublish.util.AppCommon;

import com.lanberix.common.preference.PreferenceCenter;

public class InitTask extends AsyncTaskLoader {

	private int version = 1;

	public InitTask(Context context, int version){
		super(context);
		this.version = version;
	}

	public Boolean initData(){

		int firstVersion = PreferenceCenter.getInstance().getFirstInitVersion(getContext());
		if(version > firstVersion){
			DatabaseUtil.saveCurrCity(getContext(), "", "1000", "北京市");
			
			AppCommon.initWebAssets(getContext());

			PreferenceCenter.getInstance().saveFirstInitVersion(getContext(), version);
		}

		ContentServiceProxy.getInstance().setContext(getContext());

		return true;
	}

	@Override
	public Object loadInBackground() {
		return initData();
	}

	@Override
	protected void onReset() {
		super.onReset();
	}

	@Override
	protected void onStartLoading() {
		super.onStartLoading();
		forceLoad();
	}

	@Override
	protected void onStopLoading() {
		super.onStopLoading();
	}
}
