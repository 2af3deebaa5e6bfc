package com.selnovia;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class ShakeSensorListener implements SensorEventListener {
    final ShakeDetector owner;

    ShakeSensorListener(ShakeDetector shakeDetector) {
        this.owner = shakeDetector;
    }

    @Override // android.hardware.SensorEventListener
    public final void onAccuracyChanged(Sensor sensor, int i) {
    }

    @Override // android.hardware.SensorEventListener
    public final void onSensorChanged(SensorEvent sensorEvent) {
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float f = sensorEvent.values[0];
            float f2 = sensorEvent.values[1];
            float f3 = sensorEvent.values[2];
            this.owner.now = System.currentTimeMillis();
            if (this.owner.now - this.owner.lastSampleTime > 100) {
                this.owner.lastShakeTime = this.owner.now - this.owner.lastSampleTime;
                if (this.owner.lastX == 0.0f && this.owner.lastY == 0.0f && this.owner.lastZ == 0.0f) {
                    this.owner.firstMoveTime = System.currentTimeMillis();
                } else {
                    this.owner.delta = Math.abs(f - this.owner.lastX) + Math.abs(f2 - this.owner.lastY) + Math.abs(f3 - this.owner.lastZ);
                }
                ShakeDetector shakeDetector = this.owner;
                shakeDetector.totalDelta = shakeDetector.delta + shakeDetector.totalDelta;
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
                    if (this.owner.shakeCount >= 2) {
                        this.owner.shakeCount = 0;
                        this.owner.stop();
                        this.owner.shakeListener.onShake();
                    }
                }
                this.owner.lastX = f;
                this.owner.lastY = f2;
                this.owner.lastZ = f3;
                this.owner.lastSampleTime = this.owner.now;
            }
        }
    }
}
