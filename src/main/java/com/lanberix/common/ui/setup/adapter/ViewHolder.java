/*
 * Holds the title, status, install and uninstall views of one inflated row so an adapter can store
 * it as the row's tag and skip repeated findViewById lookups; the setters are called right after
 * inflation and the getters when the row is bound to an item.
 */
package com.lanberix.common.ui.setup.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
	/**
	 * 标题
	 */
	private TextView titleView;
	
	/**
	 * 显示软件的状态
	 */
	private TextView statusView;
	
	/**
	 * 安装
	 */
	private ImageView   installView;
	
	/**
	 * 卸载
	 */
	private ImageView   uninstallView;

	public TextView getTitleView() {
		return titleView;
	}

	public void setInstallView(ImageView installView) {
		this.installView = installView;
	}

	public void setTitleView(TextView titleView) {
		this.titleView = titleView;
	}

	public TextView getStatusView() {
		return statusView;
	}

	public void setUninstallView(ImageView uninstallView) {
		this.uninstallView = uninstallView;
	}

	public void setStatusView(TextView statusView) {
		this.statusView = statusView;
	}

	public ImageView getInstallView() {
		return installView;
	}

	public ImageView getUninstallView() {
		return uninstallView;
	}

}
