/*
 * A Dialog that closes on a touch outside it and keeps a readable copy of its title. It clears the
 * shared SelectItem.dialogShowing flag when back is pressed while it is shown.
 */
package com.zalnolia.tools.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

public class CustomDialog extends Dialog {
	public View contentView;
    public HtmlElement listener;
    private String dialogTitle;
    
    private int flags;
    
	public CustomDialog(Context context, int theme, View contentView) {
		super(context,theme);
		this.setCanceledOnTouchOutside(true);
		this.contentView = contentView;
		dialogTitle = "";
	}
	
	public String getDialogTitle(){
		return dialogTitle;
	}
	
	public void setFlags(int flags) {
		this.flags = flags;
	}
	
	public void setListener(HtmlElement listener) {
		this.listener = listener;
	}
	
	/**
	 * Keeps the title for getDialogTitle and also hands it to the platform title.
	 */
	public void setDialogTitle(String title) {
		this.dialogTitle = title;
		super.setTitle(title);
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		// 返回键
		case KeyEvent.KEYCODE_BACK:
			// The flag is cleared only while the dialog shows; default back handling runs either
			// way.
			if (this.isShowing()) {
				SelectItem.dialogShowing = false;
			}
			result = super.onKeyDown(keyCode, event);
			break;
		default:
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
