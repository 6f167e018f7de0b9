/*
 * On message 1 only, runs the view's startup steps in order, creating and initialising a new
 * AppState as EMPView.layoutFactory and sharing a new HxUserInfo with SessionKeep before the main
 * layout loads.
 */
package com.zalnolia.app.bankhx;

import android.os.Handler;
import android.os.Message;

import com.zalnolia.tools.util.CommonUtil2;
import com.lanberix.session.SessionKeep;

class InitHandler extends Handler {
	final EMPView view;

	InitHandler(com.zalnolia.app.bankhx.EMPView view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message m) {
		if (m.what == 1) {
			view.showWelcome();
			view.setupInputs();
			view.initApp(view);
			EMPView.layoutFactory = new AppState(view);

			// A failing init is only logged, so network setup and the later steps still run.
			try {
				EMPView.layoutFactory.init(view);
			} catch (Exception ex) {
				CommonUtil2.logException(ex);
			}

			view.configureNetwork(view);

			EMPView.sessionStore = new HxUserInfo();
			SessionKeep.setUserInfo(EMPView.sessionStore);
			view.loadMainLayout();
		}
	}
}
