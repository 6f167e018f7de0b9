/*
 * Releases the LuaVideo's current player whenever its video dialog is dismissed; the field itself
 * stays set.
 */
package com.zalnolia.lua;

import android.content.DialogInterface;

class ReleasePlayerListener implements DialogInterface.OnDismissListener {
	final LuaVideo player;

	ReleasePlayerListener(LuaVideo player) {
		this.player = player;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (player.mediaPlayer != null) {
			player.mediaPlayer.release();

		}

	}

}
