/*
 * Shows one app-wide confirmation dialog at a time, held in a static field: showPrompt first
 * closes any loading dialog from ProgressDialogUtil, refuses while a prompt is still up, and
 * builds a non-cancelable dialog whose buttons run the given listeners; dismissPrompt closes it
 * and clears the field.
 */
package com.lanberix.common.util;

import android.content.Context;
import android.view.View;

import com.lanberix.common.widget.ExitDialog;
import com.lanberix.hxlife.R;

public class PromptDialogUtil
{
    //~ Static fields/initializers ---------------------------------------------

    private static ExitDialog exitDialog;

    //~ Methods ----------------------------------------------------------------

    public static void dismissPrompt()
    {
        if ((exitDialog == null) || !exitDialog.isShowing())
        {
	          return;
        }

        exitDialog.dismiss();
        exitDialog = null;
    }

    public static boolean showPrompt(Context context, String msg, View.OnClickListener ok, View.OnClickListener cancel)
    {
        /*如果没有关闭进度对话框，则需要先关闭掉*/
        ProgressDialogUtil.dismissProgress();

        // Returns false without showing anything when context is null or a prompt is still
        // visible, so callers can tell whether their listeners were attached.
        if ((context == null) || ((exitDialog != null) && exitDialog.isShowing()))
        {
            return false;
        }

        exitDialog = new ExitDialog(context, R.style.Theme_Dialog_Alert);
        exitDialog.setCanceledOnTouchOutside(false);
        exitDialog.setCancelable(false);
        exitDialog.setMessage(msg);
        // The order here is cancel first, then ok, the reverse of showPrompt's own parameters.
        exitDialog.setButtonListeners(cancel, ok);
        exitDialog.show();
        return true;
    }
}
