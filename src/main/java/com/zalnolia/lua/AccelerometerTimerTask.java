/*
 * Runs on the Timer thread that LuaAccelerometerBridge.setListener schedules. It calls the Lua
 * listener once per period and passes the bridge as the only argument. On the first tick after the
 * shared static flag has been set, it first registers the bridge as the accelerometer listener and
 * zeroes the shared per-axis values. After that, later ticks only call back. A LuaException raised
 * by the callback is logged, and the timer keeps running.
 */
package com.zalnolia.lua;

import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.TimerTask;

import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaObject;

import com.zalnolia.tools.util.CommonUtil2;

class AccelerometerTimerTask extends TimerTask {
    /**
     * Source of sensorManager and sensor. setListener sets sensorManager before it schedules this
     * task, so it is non-null on the first tick.
     */
    final LuaAccelerometerBridge bridge;
    /**
     * Cast to LuaObject on every tick. setListener only builds this task after its instanceof
     * check has passed.
     */
    private final Object callback;

    AccelerometerTimerTask(LuaAccelerometerBridge bridge, Object callback) {
        this.bridge = bridge;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // When the static flag is true, the listener has not been registered yet. It is
            // cleared before registering, so only one tick does the setup until stopAccelerometer
            // sets it back to true.
            if (LuaAccelerometerBridge.initialized) {
                LuaAccelerometerBridge.initialized = false;
                synchronized (this) {
                    // If the sensor is still null, this tick looks it up first, then registers
                    // the listener once the sensor is available.
                    if (bridge.sensor == null) {
                        bridge.sensor = bridge.sensorManager
                                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);// 注册监听需要传的参数
                    }
                    // If the device has no accelerometer, no listener is registered. The callback
                    // still runs each tick and sees the zeroed values.
                    if (bridge.sensor != null) {
                        bridge.sensorManager
                                .registerListener(
                                        bridge,
                                        bridge.sensor,
                                        SensorManager.SENSOR_DELAY_GAME);
                    }
                    // Clears stale deltas, so the first callback after registration reports 0 on
                    // every axis.
                    LuaAccelerometerBridge.accelerationX = 0;
                    LuaAccelerometerBridge.accelerationY = 0;
                    LuaAccelerometerBridge.accelerationZ = 0;
                }
            }

            Object[] accelerometerParams = new Object[1];//此处用于保存传给回调的参数
            // The bridge is the single argument, and the 0 passed to call asks for no return
            // values.
            accelerometerParams[0] = bridge;
            ((LuaObject) callback).call(
                    accelerometerParams, 0);//把这些对象发送给lua脚本
        } catch (LuaException e) {
            CommonUtil2.logException(e);
        }
    }
}
