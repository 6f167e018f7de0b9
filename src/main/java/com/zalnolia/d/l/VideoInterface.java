/*
 * Declares loading a video handle from a path, then playback control and disposal on it.
 */
package com.zalnolia.d.l;

/**
 *
 * @ClassName:     VideoInterface
 * @Description:   播放视频类
 *
 */
public interface VideoInterface {
    Object load(Object path);

    void play(Object video);

    void pause(Object video);

    void stop(Object video);

    void dispose(Object video);
}
