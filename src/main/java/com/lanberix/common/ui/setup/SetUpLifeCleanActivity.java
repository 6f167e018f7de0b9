/*
 * Lists the life-service apps on the device with their states, and lets the user install or
 * uninstall them one at a time. The adapter builds the rows and calls onInstallClick and
 * onUninstallClick with a row position. Install and uninstall both report through the shared
 * observer. The observer closes the progress dialog and refreshes the list, and it also starts the
 * install once a download is done. The list is read from the local app store once, in onCreate.
 */
package com.lanberix.common.ui.setup;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.net.dradatro.contentpublish.ContentServiceProxy;
import cn.net.dradatro.contentpublish.content.Content;
import cn.net.dradatro.contentpublish.content.ContentObserver;
import cn.net.dradatro.contentpublish.content.ContentState;
import cn.net.dradatro.contentpublish.content.SizeUnit;

import com.lanberix.common.ui.ActivityBase;
import com.lanberix.common.ui.setup.adapter.SetUpLifeCleanMyListAdapter;
import com.lanberix.common.util.ProgressDialogUtil;
import com.lanberix.common.util.PromptDialogUtil;
import com.lanberix.common.util.ToastUtil;
import com.lanberix.hxlife.R;
import com.lanberix.webkit.WebViewControl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 生活业务管理：本地的生活业务及其状态，逐个安装或卸载
 */
public class SetUpLifeCleanActivity extends ActivityBase {

	/**
	 * A copy of the local apps taken in onCreate. Row positions from the adapter index into this
	 * list.
	 */
	private List<Content> contents;
	/**
	 * Refreshed from the observer after each install, uninstall or content update, so row states
	 * follow the changed contents.
	 */
	private SetUpLifeCleanMyListAdapter adapter;

	/**
	 * The adapter starts a row's download with this observer; the package is installed once it is
	 * here.
	 */
	private ContentObserver observer = new ContentObserver() {

		@Override
		public void onSizeUpdated(Content content, SizeUnit unit, int done, int total) {
			if (content.getState() == ContentState.WA_CS_NOTINSTALL.getValue()) {
				// The download is complete, so the install starts right away with the same
				// observer, and its result lands in onResult.
				ContentServiceProxy.getInstance().install(content, observer);
			} else if (content.getState() == ContentState.WA_CS_NOTDOWNLOADED.getValue() && total == 0) {
				// A failed download closes the dialog opened by onInstallClick, so the screen does
				// not stay blocked.
				ProgressDialogUtil.dismissProgress();
				ToastUtil.showTextToast(SetUpLifeCleanActivity.this, "下载失败，请稍后重试", false);
			}
		}

		@Override
		public void onResult(Content content, boolean success, int done, int total) {
			// Closes whichever progress dialog was open, the install one or the uninstall one, and
			// redraws the rows.
			ProgressDialogUtil.dismissProgress();
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onContentUpdated(Content content) {
			ProgressDialogUtil.dismissProgress();
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onContentListRetrieved(Collection list) {
		}
	};

	public void onInstallClick(int position) {
		// Only shows the waiting dialog with the app's title. The dialog stays until an observer
		// callback closes it.
		ProgressDialogUtil.showProgress(this, "正在安装" + contents.get(position).getTitle() + "，请稍候…", null);
	}

	public void onUninstallClick(int position) {
		final Content content = contents.get(position);
		// The first listener confirms and the second cancels. Both close the prompt before
		// anything else happens.
		PromptDialogUtil.showPrompt(this, "确定要卸载" + content.getTitle() + "吗？", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PromptDialogUtil.dismissPrompt();
				ProgressDialogUtil.showProgress(SetUpLifeCleanActivity.this, "正在卸载，请稍候…", null);
				// The uninstall result comes back through the shared observer, which closes the
				// progress dialog.
				ContentServiceProxy.getInstance().uninstall(content, observer);
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PromptDialogUtil.dismissPrompt();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lanberix_layout_set_up_life_clean);
		setTitleText("生活业务管理");
		showBackButton();
		// An empty label makes the right button show the home icon.
		setRightButton("", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebViewControl.openLifeHome(SetUpLifeCleanActivity.this);
			}
		});

		// Copied into a new list so that the adapter and the click handlers share one stable list.
		contents = new ArrayList<Content>(ContentServiceProxy.getInstance().getLocalApps());
		adapter = new SetUpLifeCleanMyListAdapter(this, contents,
				R.layout.lanberix_layout_set_up_life_clean_item, this, observer);
		((ListView) findViewById(R.id.lv)).setAdapter(adapter);
	}
}
