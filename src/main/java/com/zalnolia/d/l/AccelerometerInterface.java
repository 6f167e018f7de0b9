/*
 * Declares start and stop calls, an untyped listener setter and a float interval setter for
 * implementations.
 */
package com.zalnolia.d.l;

/**
 *
 * @ClassName:     AccelerometerInterface
 * @Description:   体感接口类
 *
 */
public interface AccelerometerInterface {
    void startAccelerometer();
    void stopAccelerometer();
    void setListener(Object listener);
    void setAccelerometerInterval(float interval);
}
