/*
 * Declares starting a java.util.Timer at a float interval and returning it, and stopping a timer
 * passed back as an Object.
 */
package com.zalnolia.d.l;

import java.util.Timer;

/**
 *
 * @ClassName:     TimerInterface
 * @Description:   定时器接口类
 *
 */
public interface TimerInterface {
    Timer startTimer(float timeInterval, Object f, Object runnable, Object value);

    void stopTimer(Object timer);
}
