package com.obrera.library.widget.editor.editor3dcardboard;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import com.obrera.library.activity.MainCardboard;

/**
 * The magnet button of the first Cardboard viewers: pulling the magnet makes the field strength
 * jump above its running average, which counts as one trigger of the activity, at most one per
 * TRIGGER_INTERVAL.
 */
public class CardboardMagnetSensor implements SensorEventListener {

	/**
	 * The jump, in microtesla, that counts as a pull.
	 */
	private static final float THRESHOLD = 30f;
	private static final long TRIGGER_INTERVAL = 1000L;
	/**
	 * Weight of a new reading in the running average.
	 */
	private static final float SMOOTHING = 0.1f;

	private MainCardboard activity = null;
	private SensorManager sensorManager = null;
	private float average = -1;
	private long triggered = 0;

	public void start(MainCardboard activity) {
		stop();
		this.activity = activity;
		sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		final Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
		sensorManager = null;
		activity = null;
		average = -1;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		final float x = event.values[0], y = event.values[1], z = event.values[2];
		final float strength = (float) Math.sqrt(x * x + y * y + z * z);
		if (average < 0) {
			average = strength;
			return;
		}
		final long now = SystemClock.uptimeMillis();
		if (strength - average > THRESHOLD && now - triggered > TRIGGER_INTERVAL && activity != null) {
			triggered = now;
			activity.onCardboardTrigger();
		}
		average += (strength - average) * SMOOTHING;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
