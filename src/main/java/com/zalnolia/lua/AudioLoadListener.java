/*
 * Plays a sample once its SoundPool reports it loaded, for a play call that found it not ready,
 * and stores the new stream id in the owning module's per-pool map.
 */
package com.zalnolia.lua;

import android.media.SoundPool;

class AudioLoadListener implements SoundPool.OnLoadCompleteListener {
    final LuaAudioModule owner;

    private final SoundPool pool;
    private final int loopCount;

    AudioLoadListener(LuaAudioModule owner, SoundPool pool, int loopCount) {
        this.owner=owner;
        this.pool = pool;
        this.loopCount = loopCount;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        if (status == 0) {
            owner.streamIds.put(pool, pool.play(sampleId, 1, 1, 0, loopCount - 1, 1));
        }
    }
}
