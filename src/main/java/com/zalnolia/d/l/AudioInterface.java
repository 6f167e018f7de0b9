package com.zalnolia.d.l;

/**
 *
 * @ClassName:     AudioInterface
 * @Description:   音效接口类
 *
 */
public interface AudioInterface {
    // 根据音频文件路径获得音频对象
    Object load(String soundPath);

    // 播放音效
    void play(Object sound, Object playCount);

    // 停止播放音效
    Object stop(Object sound);

    // 暂停播放音效
    Object pause(Object sound);

    // 继续播放音效
    Object resume(Object sound);

    // 设置音量
    Object setVolume(Object sound, float volume);

    // 获得音量
    int getVolume(Object sound);

    // 获得最小音量
    int getMinVolume(Object sound);

    // 获得最大音量
    int getMaxVolume(Object sound);

    // 清除缓存
    void dispose(Object sound);

}
