/*
 * Exposes the accelerometer to Lua as the global table accelerometer, whose methods forward to
 * this object under the name luaaccelerometer. onSensorChanged stores, in static fields, how much
 * each axis changed since the previous reading. An AccelerometerTimerTask then calls the Lua
 * listener every intervalMs. The expected order is setAccelerometerInterval, then setListener,
 * because the period is fixed when the timer is scheduled. The listener itself is registered on
 * the first tick, not in startAccelerometer. stopAccelerometer undoes all of this and sets the
 * static flag again, so the next setListener registers anew.
 */
package com.zalnolia.lua;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.zalnolia.app.bankhx.AppConstants;
import com.zalnolia.d.l.AccelerometerInterface;
import com.zalnolia.tools.widget.HtmlElement;

import java.util.Timer;

import org.keplerproject.luajava.LuaObject;
import org.keplerproject.luajava.LuaState;

/**
 * 加速度计，对应 Lua 中的 accelerometer 对象
 */
public class LuaAccelerometerBridge extends LuaBinding implements
        SensorEventListener, AccelerometerInterface {
    /**
     * Timer period in ms, 1000 until setAccelerometerInterval runs. It must stay positive,
     * because Timer.schedule rejects a period of 0.
     */
    private int intervalMs = 1000;
    /**
     * Previous raw readings. They start at 0, so the first event's delta equals the raw value.
     */
    private float lastZ;
    private float lastY;
    private float lastX;
    /**
     * These static values are shared by every instance. onSensorChanged writes them, and the timer
     * task resets them when it registers.
     */
    public static float accelerationX;
    public static float accelerationY;
    public static float accelerationZ;
    private Timer timer;
    private LuaObject listener;
    SensorManager sensorManager;
    Sensor sensor;
    /**
     * True means the next timer tick must register the sensor listener.
     */
    static boolean initialized = true;

    public LuaAccelerometerBridge() {
        super("luaaccelerometer");
        // Runs a full Lua garbage collection before defining the table.
        HtmlElement.luaState.gc(LuaState.LUA_GCCOLLECT, 0);

        // The table methods use colon syntax, so a script calls accelerometer:setListener(f), and
        // each one simply forwards to luaaccelerometer.
        HtmlElement.luaState.LdoString("accelerometer = {}; "
                + "function accelerometer:setListener(listener) luaaccelerometer:setListener(listener);  end;"
                + "function accelerometer:startAccelerometer() luaaccelerometer:startAccelerometer();  end;"
                + "function accelerometer:setAccelerometerInterval (time) luaaccelerometer:setAccelerometerInterval (time);  end;"
                + "function accelerometer:stopAccelerometer() luaaccelerometer:stopAccelerometer();  end;");
    }

    @Override
    public void onAccuracyChanged(Sensor arg0, int arg1) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Each axis stores the difference from the last reading; for example, a previous x of 9.5
        // and a new x of 9.8 give 0.3.
        accelerationX = event.values[0] - lastX;
        lastX = event.values[0];
        accelerationY = event.values[1] - lastY;
        lastY = event.values[1];
        accelerationZ = event.values[2] - lastZ;
        lastZ = event.values[2];
    }

    // 回调间隔（秒）
    @Override
    public void setAccelerometerInterval(float interval) {
        // Seconds to ms, e.g. 0.05 becomes 50. A value under 0.001 s falls back to 1000.
        this.intervalMs = (int) (1000 * interval);
        if (this.intervalMs <= 0) {
            this.intervalMs = 1000;
        }
    }

    // 监听器
    @Override
    public void setListener(Object callback) {
        // 参数必须是 LuaObject
        if (callback instanceof LuaObject) {
            // Each call cancels the previous timer and its task, so only the latest task runs.
            this.listener = (LuaObject) callback;
            // The manager is fetched lazily, because the timer task calls registerListener on it.
            if (sensorManager == null) {
                sensorManager = (SensorManager) AppConstants.mainActivity
                        .getSystemService(Context.SENSOR_SERVICE);
            }
            if (timer != null) {
                timer.cancel();
            }
            // intervalMs is read only here, so a later setAccelerometerInterval takes effect only
            // after the next setListener.
            timer = new Timer();
            // 第一个参数是任务 第二个参数是初次执行的延迟时间 第三个参数是执行的间隔
            timer.schedule(new AccelerometerTimerTask(this, callback), 0, intervalMs);
        }
    }

    // 启动加速器
    @Override
    public void startAccelerometer() {
        // Only looks up the manager and sensor. Registration still waits for the first timer tick
        // after setListener.
        sensorManager = (SensorManager) AppConstants.mainActivity
                .getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
    }

    // 停止监听
    @Override
    public void stopAccelerometer() {
        if (timer != null) {
            timer.cancel();
        }
        // Nulls the timer after cancelling it, so a later setListener does not cancel it a second
        // time.
        timer = null;
        if (sensorManager != null) {
            sensorManager.unregisterListener(this); // 取消监听
        }
        sensorManager = null;
        sensor = null;
        // Sets the flag again so the next scheduled task re-registers with the fresh manager.
        initialized = true;
    }
}
