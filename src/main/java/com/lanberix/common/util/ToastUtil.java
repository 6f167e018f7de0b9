/*
 * Shows short messages either as a prompt dialog through PromptDialogUtil or as an Android Toast,
 * chosen by the static usePromptDialog flag; it starts true and nothing here changes it, so the
 * dialog path runs. Apart from showJsAlert, each method does nothing when the context is null.
 * Every method catches and logs exceptions instead of throwing, and the default dialog button only
 * dismisses the prompt.
 */
package com.lanberix.common.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JsResult;
import android.widget.Toast;

public class ToastUtil {
	private static boolean usePromptDialog = true;
	
	public static void showResToast(Context context,int resId,boolean isTimeLong){
		try {
			if (context != null) {
					if(usePromptDialog){
						PromptDialogUtil.showPrompt(context, context.getString(resId) , new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								PromptDialogUtil.dismissPrompt();
							}
						}, null);
					}else{
						Toast toast = Toast.makeText(context, resId, isTimeLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.BOTTOM,0,0);
						toast.show();
					}
			}
		} catch (Exception e) {
			Logger.log(e.toString());
		}
		
	}
	/**
	 * The JavaScript alert is confirmed by the OK click, right away when showPrompt returns false,
	 * on the toast path, or at once when the context is null, so the page is not left waiting.
	 */
	public static void showJsAlert(Context context,String message,final JsResult jsResult){
		try {
			if (context != null) {
				if(usePromptDialog){
					if(!PromptDialogUtil.showPrompt(context, message, new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							jsResult.confirm();
							PromptDialogUtil.dismissPrompt();
						}
					}, null)){
						jsResult.confirm();
					}
				}else{
					jsResult.confirm();
					ToastUtil.showTextToast(context, message, true);
				}
			}else{
				jsResult.confirm();
			}
		} catch (Exception e) {
			Logger.log(e.toString());
		}
	}
	/**
	 * isTimeLong is not passed on: this always asks for a short, bottom-aligned message when
	 * toasts are in use.
	 */
	public static void showTextToast(Context context,String message,boolean isTimeLong){
		try {
			if (context != null) {
				showToastWithGravity(context, message, false, false);
			}
		} catch (Exception e) {
			Logger.log(e.toString());
		}
	}
	
	public static void showToastWithAction(Context context,String message,boolean isTimeLong,OnClickListener onClickListener){
		try {
			if (context != null) {
				if(usePromptDialog){
					// A caller's listener replaces the default one, so it must dismiss the prompt
					// itself or the prompt stays open.
					PromptDialogUtil.showPrompt(context, message, onClickListener != null ? onClickListener : new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							PromptDialogUtil.dismissPrompt();
						}
					}, null);
				}else{
					showToastWithGravity(context, message, false, false);
				}
			}
		} catch (Exception e) {
			Logger.log(e.toString());
		}
	}
	
	public static void showToastWithGravity(Context context,String message,boolean isTimeLong,boolean isCenterGravity){
		try {
			if (context != null) {
				if(usePromptDialog){
					PromptDialogUtil.showPrompt(context, message, new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							PromptDialogUtil.dismissPrompt();
						}
					}, null);
				}else{
					Toast toast = Toast.makeText(context, message, isTimeLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
					toast.setGravity((isCenterGravity? Gravity.CENTER : Gravity.BOTTOM),0,0);
					toast.show();
				}
			}
		} catch (Exception e) {
			Logger.log(e.toString());
		}
	}
}
