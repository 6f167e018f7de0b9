/*
 * Plays a video from the app's assets video folder inside a dialog for Lua; the "video" table
 * forwards to luavideo. load builds a SurfaceView inside a Dialog and a MediaPlayer reading the
 * asset, and play shows the dialog. surfaceCreated then attaches the display and calls
 * prepareAsync, and onPrepared starts playback. Calls must follow load and then play. All state
 * lives in this instance's fields, so it tracks one video at a time.
 */
package com.zalnolia.lua;

import android.app.Dialog;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zalnolia.app.bankhx.AppConstants;
import com.zalnolia.app.bankhx.R;
import com.zalnolia.d.l.VideoInterface;
import com.zalnolia.tools.util.CommonUtil2;
import com.zalnolia.tools.widget.HtmlElement;

import java.io.IOException;

import org.keplerproject.luajava.LuaState;

public class LuaVideo extends LuaBinding implements MediaPlayer.OnPreparedListener,
		SurfaceHolder.Callback, VideoInterface {
	MediaPlayer mediaPlayer;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private AssetFileDescriptor fileDescriptor;
	private Dialog dialog;

	public LuaVideo() {
		super("luavideo");
		HtmlElement.luaState.gc(LuaState.LUA_GCCOLLECT, 0);
		String cmd = "video = {}; "
				+

				"function video:load(filename) local a1 = luavideo:load(filename); return a1; end;"
				+ "" +

				"function video:play(mediaPlayer) luavideo:play(mediaPlayer); end;"
				+ "" +

				"function video:stop(mediaPlayer) luavideo:stop(mediaPlayer); end;"
				+ "" +

				"function video:pause(mediaPlayer) luavideo:pause(mediaPlayer); end;"
				+ "" +

				"function video:dispose(mediaPlayer) luavideo:dispose(mediaPlayer); end;"
				+ "";

		HtmlElement.luaState.LdoString(cmd);
	}

	@Override
	public void dispose(Object mediaPlayer) {
		// Releases the player passed in; the mediaPlayer field is left as it is.
		if (mediaPlayer instanceof MediaPlayer) {
			((MediaPlayer) mediaPlayer).release();
		}
	}

	@Override
	public Object load(Object filename) {
		// A non-String argument skips everything and returns whatever is in the mediaPlayer field,
		// which may be null or an earlier player.
		if (filename instanceof String) {
			AssetManager am = AppConstants.mainActivity.getAssets();
			String name = "";
			name = String.valueOf(filename);
			surfaceView = new SurfaceView(AppConstants.mainActivity);
			surfaceHolder = surfaceView.getHolder();
			surfaceHolder.setFixedSize(200, 200);
			surfaceHolder.setType(android.view.SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			surfaceHolder.addCallback(this);
			dialog = new Dialog(AppConstants.mainActivity,
					R.style.videDialog);
			dialog.setContentView(surfaceView);
			dialog.setOnDismissListener(new ReleasePlayerListener(this));
			try {
				// A name starting with "/" skips the asset lookup, so no new player is created.
				if (!name.startsWith("/")) {
					String[] list = am.list("video");
					boolean flag = false;
					// A player is created only for an exact name match in the asset listing,
					// followed by break. With no match, the field keeps its earlier value.
					for (String fileStr : list) {
						if (fileStr.equals(name)) {
							flag = true;
						}
						if (flag) {
							mediaPlayer = new MediaPlayer();
							fileDescriptor = am.openFd("video/" + name);
							mediaPlayer.setDataSource(
									fileDescriptor.getFileDescriptor(),
									fileDescriptor.getStartOffset(),
									fileDescriptor.getLength());
							// The descriptor is closed as soon as the data source is set.
							fileDescriptor.close();
							fileDescriptor = null;
							mediaPlayer.setOnPreparedListener(this);
							break;
						}
					}
				}
			} catch (IOException e) {
				CommonUtil2.logException(e);
				// Cleanup runs only when the failure came after openFd and before close. Then the
				// new player is released and the field cleared, so load returns null.
				if (fileDescriptor != null) {
					try {
						fileDescriptor.close();
					} catch (IOException closeError) {
						CommonUtil2.logException(closeError);
					}
					fileDescriptor = null;
					mediaPlayer.release();
					mediaPlayer = null;
				}
			}
		}
		// Lua keeps this object and passes it back to play, pause, stop and dispose.
		return mediaPlayer;
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		CommonUtil2.debugLogLong("LuaVideo  onprepared ");
		mediaPlayer.start();
	}

	@Override
	public void pause(Object mediaPlayer) {
		if (mediaPlayer instanceof MediaPlayer) {
			((MediaPlayer) mediaPlayer).pause();
		}

	}

	@Override
	public void play(Object mediaPlayer) {
		if (mediaPlayer instanceof MediaPlayer && dialog != null) {
			// Nothing is shown before load, which creates the dialog. The player passed in
			// becomes the one surfaceCreated prepares.
			this.mediaPlayer = (MediaPlayer) mediaPlayer;
			dialog.show();
		}
	}

	@Override
	public void stop(Object mediaPlayer) {
		// Dismissing the dialog also triggers ReleasePlayerListener, which releases the player
		// held in the field.
		if (mediaPlayer instanceof MediaPlayer) {
			((MediaPlayer) mediaPlayer).stop();
			if(dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
		}

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		CommonUtil2.debugLogLong("LuaVideo  surfaceChanged");

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		CommonUtil2.debugLogLong("LuaVideo  surfaceCreated");
		// Preparation is asynchronous; playback starts in onPrepared.
		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(holder);
			mediaPlayer.prepareAsync();

		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		CommonUtil2.debugLogLong("LuaVideo  surfaceDestroyed");
		// Cleanup happens only while the dialog is still showing. The field is then set to null so
		// later callbacks do not reuse the player.
		if (dialog.isShowing()) {
			dialog.dismiss();
			if (mediaPlayer != null) {
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}

	}

}
