/*
 * Turns accelerometer samples into shake events for its ShakeDetector. At most one sample per 100
 * ms is used, and its movement is the sum of the absolute changes in x, y and z from the previous
 * used sample. A movement above 26 counts as one shake and zeroes the sample fields. The second
 * shake resets the count, stops the detector and fires the callback.
 */
package com.selnovia;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class ShakeSensorListener implements SensorEventListener {
    final ShakeDetector owner;

    ShakeSensorListener(ShakeDetector shakeDetector) {
        this.owner = shakeDetector;
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public final void onSensorChanged(SensorEvent sensorEvent) {
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = sensorEvent.values[0];
            float y = sensorEvent.values[1];
            float z = sensorEvent.values[2];
            this.owner.now = System.currentTimeMillis();
            // Samples less than 100 ms after the last used one are skipped; for example, one at
            // 1050 ms after one at 1000 ms is ignored.
            if (this.owner.now - this.owner.lastSampleTime > 100) {
                this.owner.lastShakeTime = this.owner.now - this.owner.lastSampleTime;
                // When the last values are all zero, this sample only records a time and delta is
                // not recomputed.
                if (this.owner.lastX == 0.0f && this.owner.lastY == 0.0f && this.owner.lastZ == 0.0f) {
                    this.owner.firstMoveTime = System.currentTimeMillis();
                } else {
                    // For example, a move from (0.5, 9.8, 0.2) to (12.0, -3.0, 4.0) gives 11.5 +
                    // 12.8 + 3.8 = 28.1, which is above 26.
                    this.owner.delta = Math.abs(x - this.owner.lastX) + Math.abs(y - this.owner.lastY) + Math.abs(z - this.owner.lastZ);
                }
                this.owner.totalDelta += this.owner.delta;
                if (this.owner.delta > 26.0f) {
                    this.owner.lastSampleTime = 0L;
                    this.owner.lastShakeTime = 0L;
                    this.owner.now = 0L;
                    this.owner.firstMoveTime = 0L;
                    this.owner.lastX = 0.0f;
                    this.owner.lastY = 0.0f;
                    this.owner.lastZ = 0.0f;
                    this.owner.delta = 0.0f;
                    this.owner.totalDelta = 0.0f;
                    this.owner.shakeCount++;
                    // The detector is stopped before the callback, so no further samples arrive
                    // while the callback runs.
                    if (this.owner.shakeCount >= 2) {
                        this.owner.shakeCount = 0;
                        this.owner.stop();
                        this.owner.shakeListener.onShake();
                    }
                }
                // These lines also run right after a reset, so the next movement is measured from
                // this sample. Because now was zeroed, lastSampleTime becomes 0 and the next
                // sample passes the 100 ms check at once.
                this.owner.lastX = x;
                this.owner.lastY = y;
                this.owner.lastZ = z;
                this.owner.lastSampleTime = this.owner.now;
            }
        }
    }
}
