package com.zalnolia.d.l;

/**
 *
 * @ClassName:     ScreenInterface
 * @Description:   窗口接口类
 *
 */
public interface ScreenInterface {
    int width();

    int height();

    /**
     * Width, height and density are all returned as ints.
     */
    int dpi();

    void reflash();
}
