package com.lanberix.common.widget;

import android.app.Dialog;

public class CustomDialog extends Dialog{

	/**
	 * Protected, so only subclasses can call this constructor.
	 */
	protected CustomDialog() {
		super(null);
	}

}
