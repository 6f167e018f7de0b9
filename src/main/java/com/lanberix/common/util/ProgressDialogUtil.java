/*
 * Keeps at most one app-wide loading dialog in static fields, so showProgress, isProgressShowing
 * and dismissProgress share state across screens and must run on the UI thread. useCustomDialog
 * picks which of the two dialog kinds all three methods use; with it true, only customDialog is
 * touched and the message text is ignored. showProgress does nothing while a dialog is already
 * showing, and dismissProgress clears the reference so the next show builds a fresh dialog.
 */
package com.lanberix.common.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lanberix.common.widget.CustomProgressDialog;
import com.lanberix.hxlife.R;

public class ProgressDialogUtil
{
    //~ Static fields/initializers ---------------------------------------------

    private static boolean         useCustomDialog = true;
    private static ProgressDialog  progressDialog = null;
    private static CustomProgressDialog customDialog = null;

    //~ Methods ----------------------------------------------------------------

    public static void dismissProgress()
    {
    	if (useCustomDialog) {
			// Only a dialog that is showing is closed and released; a hidden one keeps its
			// reference.
			if (customDialog != null && customDialog.isShowing()) {
				customDialog.dismiss();
				customDialog.cancel();
				customDialog = null;
			}
		} else {
			try {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					// Calling cancel after dismiss still sends the cancel message, so a listener
					// given to showProgress also runs on dismissProgress.
					progressDialog.cancel();
					progressDialog = null;
				}
			} catch (Exception e) {
				Logger.log(e.toString());
			}
		}
    }

    public static void showProgress(final Context context, String message, final DialogInterface.OnCancelListener cancelListener)
    {
        try
        {
            // A null context or a dialog already on screen returns early, so nested callers share
            // one dialog.
            if ((context == null) || isProgressShowing())
            {
                return;
            }

            if (ProgressDialogUtil.useCustomDialog)
            {
            	customDialog = new CustomProgressDialog(context,
						R.style.lanberix_mydialog);
            	// Both branches make the custom dialog non-cancelable, so the back key cannot
            	// close it and the listener runs only on a cancel from code such as
            	// dismissProgress.
            	if (cancelListener != null)
    			{
    				customDialog.setCancelable(false);
    				customDialog.setOnCancelListener(cancelListener);
    			    
    			}
    			else
    			{   
    			    customDialog.setCancelable(false);
    			}
            	customDialog.setCanceledOnTouchOutside(false);
            	customDialog.show();
            }
            else
            {
                try
                {
                    if (null != cancelListener)
                    {
                        // With a listener the stock dialog is indeterminate and closes on the back
                        // key, which calls the listener; without one it cannot be cancelled by the
                        // user.
                        progressDialog = ProgressDialog.show(context, null, message, true, true, cancelListener);
                    }
                    else
                    {
                        progressDialog = ProgressDialog.show(context, null, message, true, false);
                    }

                    progressDialog.setCanceledOnTouchOutside(false);
                }
                catch (Exception e)
                {
                    Logger.log(e.toString());
                }
            }
        }
        catch (Exception e)
        {
            Logger.log(e.toString());
        }
    }

    public static boolean isProgressShowing()
    {
        if (ProgressDialogUtil.useCustomDialog)
        {
            return (customDialog != null) && customDialog.isShowing();
        }
        else
        {
            return (progressDialog != null) && progressDialog.isShowing();
        }
    }
}
