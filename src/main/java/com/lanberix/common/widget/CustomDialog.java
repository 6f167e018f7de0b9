/*
 * Plain Dialog subclass whose protected constructor limits creation to subclasses and this
 * package.
 */
package com.lanberix.common.widget;

import android.app.Dialog;
import android.content.Context;

public class CustomDialog extends Dialog{

	protected CustomDialog(Context context) {
		super(context);
	}

}
