/*
 * Used by LuaWindowBridge.hide. It dismisses a CustomDialog only once the exit animation on its
 * view has finished, so the view stays visible while it slides away.
 */
package com.zalnolia.lua;

import android.view.animation.Animation;

import com.zalnolia.tools.widget.CustomDialog;

class DismissOnAnimationEndListener implements Animation.AnimationListener {
    final LuaWindowBridge owner;
    private final CustomDialog dialog;

    DismissOnAnimationEndListener(LuaWindowBridge owner, CustomDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        dialog.dismiss();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
