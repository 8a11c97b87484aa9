/*
 * Turns raw accelerometer readings into a shake signal. Each reading from the accelerometer is
 * checked, and the callback runs when the absolute value on any of the three axes is above 17.
 * Other sensor types and accuracy changes are ignored. The class does not register itself, so a
 * caller must attach it to a sensor source.
 */
package com.drametro.swift.teacher.biz.homework.utils;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.drametro.core.common.utils.LogUtils;

/**
 * 用于检测手机震动的工具类
 *
 */
public class ShakeListenerUtils implements SensorEventListener {

	private Activity act;
	
	private ShakeCallback mCallback;
	
	public ShakeListenerUtils(Activity act, ShakeCallback callback) {
		this.act = act;
		this.mCallback = callback;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		int sensorType;
		float[] values;
		
		sensorType = event.sensor.getType();
		values = event.values;
		
		if(sensorType == Sensor.TYPE_ACCELEROMETER){
			// Each event that exceeds the threshold fires the callback again, so one shake can
			// trigger it several times.
			if((Math.abs(values[0]) > 17 ||Math.abs(values[1] ) > 17 || Math.abs(values[2]) > 17)){
				LogUtils.i("Test", "onsensor...");
				if (mCallback != null) {
					mCallback.callback();
				}
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	
	public interface ShakeCallback{
		void callback();
	}

}
