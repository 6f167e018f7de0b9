/*
 * Exposes sound playback to Lua through a global audio table whose functions forward to luaaudio.
 * Each load creates its own SoundPool holding one asset from the sound folder, and that pool is
 * the handle scripts pass back; three maps keyed by pool keep its asset path, its sample id and
 * its last stream id. play starts the sample or, if no stream starts, leaves it to
 * AudioLoadListener, which records the stream id later; pause, resume, setVolume and stop act on
 * that stream.
 */
package com.zalnolia.lua;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import com.zalnolia.app.bankhx.AppConstants;
import com.zalnolia.d.l.AudioInterface;
import com.zalnolia.tools.util.CommonUtil2;
import com.zalnolia.tools.widget.HtmlElement;

import java.io.IOException;
import java.util.HashMap;

import org.keplerproject.luajava.LuaState;

public class LuaAudioModule extends LuaBinding implements AudioInterface {
    // Each pool loaded by load() holds one sound: its asset name and its id in that pool.
    private final HashMap<SoundPool, String> soundNames = new HashMap<SoundPool, String>();
    private final HashMap<SoundPool, Integer> soundIds = new HashMap<SoundPool, Integer>();
    // The stream its last play started, which pause, resume, setVolume and stop act on.
    final HashMap<SoundPool, Integer> streamIds = new HashMap<SoundPool, Integer>();

	public LuaAudioModule() {
		super("luaaudio");

		HtmlElement.luaState.gc(LuaState.LUA_GCCOLLECT, 0);
		String newAudio = "audio = {}; ";
		
		newAudio += "function audio:load(soundname) local a1 = luaaudio:load(soundname); return a1; end;";
		newAudio += "function audio:dispose(soundPool) luaaudio:dispose(soundPool); end;";
		newAudio += "function audio:play(soundPool, numberOfLoops) luaaudio:play(soundPool, numberOfLoops); end;";
		newAudio += "function audio:stop(soundPool) local a1 = luaaudio:stop(soundPool);  return a1; end;";
		newAudio += "function audio:pause(soundPool) local a1 = luaaudio:pause(soundPool);  return a1; end;";
		newAudio += "function audio:resume(soundPool) local a1 = luaaudio:resume(soundPool);  return a1; end;";
		newAudio += "function audio:getMaxVolume(soundPool) local a1 = luaaudio:getMaxVolume(soundPool);  return a1; end;";
		newAudio += "function audio:getMinVolume(soundPool) local a1 = luaaudio:getMinVolume(soundPool);  return a1; end;";
		newAudio += "function audio:getVolume(soundPool) local a1 = luaaudio:getVolume(soundPool);  return a1; end;";
		newAudio += "function audio:setVolume(soundPool, volume) local a1 = luaaudio:setVolume(soundPool, volume); return a1; end;";
		HtmlElement.luaState.LdoString(newAudio);

	}

	@Override
	public void dispose(Object sp) {

        if (sp instanceof SoundPool) {
            SoundPool soundPool = (SoundPool) sp;
            // Unloads the current sample and releases the pool, then drops every map entry for it;
            // the handle must not be used afterwards.
            soundPool.unload(soundId(soundPool));
            soundPool.release();
            soundNames.remove(soundPool);
            soundIds.remove(soundPool);
            streamIds.remove(soundPool);
        }
	}

	private int soundId(SoundPool soundPool) {
		Integer id = soundIds.get(soundPool);
		// A pool with no recorded sample, such as one whose asset failed to open, yields 0.
		return id == null ? 0 : id;
	}

	private int streamId(SoundPool soundPool) {
		Integer id = streamIds.get(soundPool);
		// Yields 0 when the pool has not played yet.
		return id == null ? 0 : id;
	}

	@Override
	public int getMaxVolume(Object sp) {
        // Reports the device's music stream range, not the pool's; the argument is not used.
        AudioManager audioManager = (AudioManager)AppConstants.mainActivity.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	@Override
	public int getMinVolume(Object sp) {
        return 0;
	}

	@Override
	public int getVolume(Object sp) {
        AudioManager audioManager = (AudioManager)AppConstants.mainActivity.getSystemService(Context.AUDIO_SERVICE);
        // This is a system volume index between 0 and getMaxVolume, whereas setVolume takes
        // SoundPool's 0.0 to 1.0 stream level.
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	@Override
	public Object load(String soundname) {
		SoundPool soundPool = null;
		// One pool per sound, allowing up to 8 simultaneous streams on the music stream.
		soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
		try {
			// The path is recorded before opening so stop can reload the same asset; on an
			// IOException the pool is still returned, without a sample id.
			soundNames.put(soundPool, "sound/".concat(soundname));
			AssetFileDescriptor afd = AppConstants.mainActivity.getAssets().openFd(
					"sound/".concat(soundname));

			// SoundPool.load finishes in the background, so the sample may not be ready when play
			// is first called.
			soundIds.put(soundPool, soundPool.load(afd, 1));
			afd.close();
			return soundPool;
		} catch (IOException e) {
			CommonUtil2.logException(e);
		}
		return soundPool;
	}

	@Override
	public Object pause(Object sp) {

        if (sp instanceof SoundPool) {
            SoundPool soundPool = (SoundPool) sp;
            soundPool.pause(streamId(soundPool));
        }
        return null;
	}

	@Override
	public void play(Object sp, Object numberOfLoops) {
        // The count must be a Number and includes the first play, while SoundPool's loop argument
        // counts repeats: 1 plays once, 3 plays three times, and 0 passes -1, which SoundPool
        // treats as looping forever.
        int loops = ((Number)numberOfLoops).intValue();

        if (sp instanceof SoundPool) {
            SoundPool soundPool = (SoundPool) sp;
            int status = soundPool.play(soundId(soundPool), 1, 1, 0, loops - 1, 1);
            // SoundPool returns 0 when no stream started; that 0 is kept until the load listener
            // records a real stream.
            streamIds.put(soundPool, status);

            // 声音尚未加载完成时，等加载完成后再播放
            if (status == 0) {
                // Replaces any earlier load listener on this pool.
                soundPool.setOnLoadCompleteListener(new AudioLoadListener(this, soundPool, loops));
            }
        }
	}

	@Override
	public Object resume(Object sp) {

        if (sp instanceof SoundPool) {
            SoundPool soundPool = (SoundPool) sp;
            soundPool.resume(streamId(soundPool));
        }
        return null;
	}

	@Override
	public Object setVolume(Object sp, float volume) {

        if (sp instanceof SoundPool) {
            SoundPool soundPool = (SoundPool) sp;
            soundPool.setVolume(streamId(soundPool), volume, volume);
        }
        return null;
	}

	@Override
	public Object stop(Object sp) {

        if (sp instanceof SoundPool) {
            SoundPool soundPool = (SoundPool) sp;
            // Stops only the stream from the last play.
            soundPool.stop(streamId(soundPool));
            // the reload below must not start the sound again
            soundPool.setOnLoadCompleteListener(null);
            try {
                AssetFileDescriptor afd = AppConstants.mainActivity.getAssets().openFd(soundNames.get(soundPool));
                // The reloaded sample gets a new id, which replaces the old one for later plays.
                soundIds.put(soundPool, soundPool.load(afd, 1));
                afd.close();
            } catch (IOException e) {
                CommonUtil2.logException(e);
            }
        }
        return null;
	}

}
