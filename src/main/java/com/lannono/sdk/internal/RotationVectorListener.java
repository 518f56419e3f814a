/*
 * Combines each sensor event with the latest values from a second listener to build a rotation
 * matrix. It then turns that matrix into orientation angles and passes a reordered copy to
 * onValues.
 */
package com.lannono.sdk.internal;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

public final class RotationVectorListener extends SensorListener {

	private SystemHelper systemHelper = SystemHelper.getInstance();

	private float[] remapped = new float[3];
	private float[] rotationMatrix = new float[9];
	private float[] orientation = new float[3];

	private final SensorListener rotationSource;

	public RotationVectorListener(SensorManager sensorManager, Sensor sensor,
								  SensorListener rotationSource,
								  ElapsedTimer sensorTimer) {
		super(sensorManager, sensor, sensorTimer);
		this.rotationSource = rotationSource;
	}

	@Override
	public final void onSensorChanged(SensorEvent event) {
		float[] rotation = rotationSource.getLastValues();
		// Events are dropped until the other source has produced values.
		if (rotation == null) return;
		// If the matrix cannot be computed, nothing is reported for this event.
		if (systemHelper.getRotationMatrix(rotationMatrix, event.values, rotation)) {
			orientation = systemHelper.getOrientation(rotationMatrix, orientation);
			// Output order is the negated orientation[1], then orientation[2], then
			// orientation[0].
			remapped[0] = -1 * orientation[1];
			remapped[1] = orientation[2];
			remapped[2] = orientation[0];

			// The same remapped array is reused for every event, so its contents are overwritten
			// by the next one.
			onValues(remapped);
		}
	}
}
