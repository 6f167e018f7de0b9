/*
 * Relays Android animation events to the Lua callbacks stored in LuaTransition's static
 * startListener and stopListener fields. A start runs the start callback; an end runs the stop
 * callback, then clears both, so each registration serves one run.
 */
package com.zalnolia.lua;

import android.view.animation.Animation;

import com.zalnolia.tools.util.CommonUtil2;

import org.keplerproject.luajava.LuaException;

class AnimationCallbacks implements Animation.AnimationListener {
	final LuaTransition owner;

	AnimationCallbacks(LuaTransition owner) {
		this.owner = owner;
	}

	public void onAnimationEnd(Animation animation) {
		try {
			if(LuaTransition.stopListener != null){
				LuaTransition.stopListener.call(new Object[]{});
			}

			// Both are cleared even when no stop callback was set; a LuaException from the stop
			// callback skips the clearing.
			LuaTransition.startListener = null;
    		LuaTransition.stopListener = null;
		} catch (LuaException e) {
			CommonUtil2.logException(e);
		}
	}
	public void onAnimationRepeat(Animation animation) {
	}
	public void onAnimationStart(Animation animation) {
		try {
			if(LuaTransition.startListener != null){
				LuaTransition.startListener.call(new Object[]{});
			}
		} catch (LuaException e) {
			CommonUtil2.logException(e);
		}
	}
}
