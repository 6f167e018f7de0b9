/*
 * Links a MediaPlayer to a drawing surface, and setMediaPlayer must run before the surface is
 * created. surfaceCreated then attaches the player to the surface and starts asynchronous
 * preparation. If this object is registered as the player's prepared listener, onPrepared starts
 * playback.
 */
package com.zalnolia.tools.f.device;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.zalnolia.tools.util.CommonUtil2;

/**
 * This class implements MediaPlayer.OnPreparedListener and
 * SurfaceHolder.Callback for media play back on a surface.
 *  
 */
public class VideoSurfaceCallback implements MediaPlayer.OnPreparedListener,SurfaceHolder.Callback{

	private MediaPlayer mediaPlayer;
	private boolean prepareRequested;
	final String codeOne;
	final String codeTwo;
	final String codeThree;
	final String codeFour;
	final String codeFive;
	final String codeSix;
	
	public VideoSurfaceCallback() {
		codeOne = "1";
		codeTwo = "2";
		codeThree = "3";
		codeFour = "4";
		codeFive = "5";
		codeSix = "6";
	}
	
	/**
	 * The player that surfaceCreated puts on the surface (the web page's EMPVideo hands it in).
	 */
	public void setMediaPlayer(MediaPlayer mediaPlayer) {
		this.mediaPlayer = mediaPlayer;
		this.prepareRequested = false;
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer){
		CommonUtil2.debugLogLong("onprepared ");
		mediaPlayer.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		CommonUtil2.debugLogLong("surfaceChanged");
	}

	@Override
	public void surfaceCreated(SurfaceHolder surface) {
		CommonUtil2.debugLogLong("surfaceCreated");
		mediaPlayer.setDisplay(surface);
		// Recreating the surface only rebinds the display, because a second prepareAsync on the
		// same player would fail. setMediaPlayer resets the flag for a new player.
		if (!prepareRequested) {
			prepareRequested = true;
			mediaPlayer.prepareAsync();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		CommonUtil2.debugLogLong("surfaceDestroyed");
	}

}
