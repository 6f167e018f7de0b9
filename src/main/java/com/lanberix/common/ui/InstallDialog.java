/*
 * Downloads one local app package chosen by the "appid" extra and shows the progress as a
 * percentage. When the download is done it installs the package, then reports success or failure
 * and closes. A single observer drives both steps: size updates either start the install, report a
 * failed download, or move the bar, and the final result closes the dialog. If no local app
 * matches the id, the dialog closes at once.
 */
package com.lanberix.common.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.net.dradatro.contentpublish.ContentServiceProxy;
import cn.net.dradatro.contentpublish.content.Content;
import cn.net.dradatro.contentpublish.content.ContentObserver;
import cn.net.dradatro.contentpublish.content.ContentState;
import cn.net.dradatro.contentpublish.content.SizeUnit;

import com.lanberix.common.util.ToastUtil;
import com.lanberix.hxlife.R;

import java.util.Collection;

/**
 * 安装/升级生活业务：下载应用包（显示进度），下载完成后安装。extras: appid, des（"安装X"/"升级X"）
 */
public class InstallDialog extends Activity {

	private TextView percentText;
	private ProgressBar progressBar;

	/**
	 * Passed to both download and install, so every callback from both steps arrives here.
	 */
	private ContentObserver observer = new ContentObserver() {

		@Override
		public void onSizeUpdated(Content content, SizeUnit unit, int done, int total) {
			// The package is here once the state says so: install it. A failed download leaves
			// the app not downloaded.
			if (content.getState() == ContentState.WA_CS_NOTINSTALL.getValue()) {
				// A NOTINSTALL state means the package has fully downloaded. Installing it with
				// the same observer routes the install result to onResult.
				ContentServiceProxy.getInstance().install(content, observer);
			} else if (content.getState() == ContentState.WA_CS_NOTDOWNLOADED.getValue() && total == 0) {
				ToastUtil.showTextToast(InstallDialog.this, "下载失败，请稍后重试", false);
				finish();
			} else if (total > 0) {
				// Integer percent, for example done 512 of total 2048 gives 25. The total > 0
				// check keeps the division from dividing by zero.
				showProgress(done * 100 / total);
			}
		}

		@Override
		public void onResult(Content content, boolean success, int done, int total) {
			// The bar is filled before the toast whatever the outcome. Success is judged by the
			// content's INSTALLED state, not by the success flag.
			showProgress(100);
			ToastUtil.showTextToast(InstallDialog.this, content.getState() == ContentState.WA_CS_INSTALLED.getValue()
					? "安装成功" : "安装失败，请稍后重试", false);
			finish();
		}

		@Override
		public void onContentUpdated(Content content) {
		}

		@Override
		public void onContentListRetrieved(Collection contents) {
		}
	};

	private void showProgress(int percent) {
		progressBar.setProgress(percent);
		percentText.setText(percent + "%");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lanberix_layout_install_progress);
		((TextView) findViewById(R.id.des)).setText(getIntent().getStringExtra("des"));
		percentText = (TextView) findViewById(R.id.percent);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		showProgress(0);

		String appid = getIntent().getStringExtra("appid");
		// The loop stops at the first app whose id equals the extra and starts its download.
		// Returning keeps the dialog open for the observer.
		for (Object o : ContentServiceProxy.getInstance().getLocalApps()) {
			Content content = (Content) o;
			if (content.getId().equals(appid)) {
				content.download(observer);
				return;
			}
		}
		// Reached when no local app has that id, including when the extra is missing.
		finish();
	}
}
