package com.lanberix.common.ui.setup;
// SKELETON (issue 9): replaced by the real class in issue 9.

import com.lanberix.common.ui.ActivityBase;

public class SetUpLifeCleanActivity extends ActivityBase {
	public void onInstallClick(int position) {
		throw new UnsupportedOperationException("issue 9");
	}

	public void onUninstallClick(int position) {
		throw new UnsupportedOperationException("issue 9");
	}
}
