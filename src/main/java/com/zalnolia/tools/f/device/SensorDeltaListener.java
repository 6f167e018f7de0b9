/*
 * Turns successive sensor events into per-axis change amounts. Each event after the first stores
 * its X, Y and Z minus the previous event's values, then keeps the new values for the next call.
 * Because the deltas are static, every instance writes to the same three values.
 */
package com.zalnolia.tools.f.device;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 重力感应 变化振幅
 * 
 *
 */
public class SensorDeltaListener implements SensorEventListener {
	
	private boolean initialized = false;
	private float lastX;
	private float lastY;
	private float lastZ;
	public static float deltaX, deltaY, deltaZ; // 变动幅度 X,Y,Z 轴
	final String codeOne;
	final String codeTwo;
	final String codeThree;
	
	public SensorDeltaListener() {
		codeOne = "1";
		codeTwo = "2";
		codeThree = "3";
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// The first event only records the last values; its deltas are 0.
		if (!initialized) {
			lastX=event.values[SensorManager.DATA_X];
			lastY=event.values[SensorManager.DATA_Y];
			lastZ=event.values[SensorManager.DATA_Z];
			deltaX=0;
			deltaY=0;
			deltaZ=0;
			initialized = true;
			return;
		}
		// Example: a previous X of 9.5 and a new X of 9.8 leave deltaX at about 0.3. The last
		// value must be updated after the subtraction, not before it.
		deltaX=event.values[SensorManager.DATA_X]-lastX;
		lastX=event.values[SensorManager.DATA_X];

		deltaY=event.values[SensorManager.DATA_Y]-lastY;
		lastY=event.values[SensorManager.DATA_Y];

		deltaZ=event.values[SensorManager.DATA_Z]-lastZ;
		lastZ=event.values[SensorManager.DATA_Z];
	}
	
}
