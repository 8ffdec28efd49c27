/*
 * Listens to the default accelerometer between start() and stop(), and calls every registered
 * listener for each reading whose magnitude exceeds gravity by more than the threshold. Listeners
 * can be added at any time. Each qualifying sample fires them again, so a single strong shake can
 * notify several times.
 */
package com.android.shengame.gd.ShakeDetector;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;

public class ShakeDetector implements SensorEventListener {
	// 去掉重力后的加速度超过约1g即为摇动
	private static final float SHAKE_THRESHOLD = SensorManager.GRAVITY_EARTH;
	private SensorManager mSensorManager = null;
	private ArrayList<OnShakeListener> mListeners = new ArrayList<OnShakeListener>();

	public interface OnShakeListener {
		void onShake();
	}

	public ShakeDetector(Context context) {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void registerOnShakeListener(OnShakeListener listener) {
		mListeners.add(listener);
	}

	public void start() {
		Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
	}

	public void stop() {
		// Unregisters this listener from every sensor it was registered with.
		mSensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// Only the vector's length counts, so the total must exceed 2 × 9.80665 ≈ 19.6 m/s².
		// Worked: (20, 5, 9.81) gives sqrt(521.24) ≈ 22.83, minus 9.81 ≈ 13.0, which fires; (0, 0,
		// 9.81) gives about 0, which does not.
		double acceleration = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
		if (acceleration > SHAKE_THRESHOLD) {
			// Runs on the thread that delivers sensor events, which is the main thread when
			// registerListener is given no handler.
			for (OnShakeListener listener : mListeners) {
				listener.onShake();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
