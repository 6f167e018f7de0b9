package com.zalnolia.d.l;

/**
 *
 * @ClassName:     SystemInterface
 * @Description:   客户端信息类
 *
 */
public interface SystemInterface {
    void openURL(Object url);

    /**
     * Keys and results are untyped, so the accepted keys depend on the implementation.
     */
    Object getInfo(Object key);
}
