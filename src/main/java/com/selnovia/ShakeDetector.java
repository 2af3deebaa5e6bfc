/*
 * Detects shakes from the accelerometer. start registers ShakeSensorListener at the fastest rate
 * and stop unregisters it, and the registered flag prevents a double register or unregister. The
 * listener keeps its running samples in the fields here. After two strong movements it stops the
 * detector and then calls shakeListener, so start must be called again to catch the next shake.
 */
package com.selnovia;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

final class ShakeDetector {
    Context context;
    float delta;
    long firstMoveTime;
    public final SensorEventListener listener = new ShakeSensorListener(this);
    long lastShakeTime;
    long lastSampleTime;
    float lastX;
    float lastY;
    float lastZ;
    long now;
    private boolean registered;
    SensorManager sensorManager;
    int shakeCount;
    ShakeCallback shakeListener;
    float totalDelta;

    ShakeDetector() {
    }

    final void stop() {
        if (this.sensorManager != null && this.registered) {
            this.sensorManager.unregisterListener(this.listener);
            this.registered = false;
        }
    }

    /**
     * The context and callback are replaced on every call, even when already registered. The
     * sensor manager is fetched only once.
     */
    final void start(Context context, ShakeCallback shakeCallback) {
        this.context = context;
        this.shakeListener = shakeCallback;
        if (this.sensorManager == null) {
            this.sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
        }
        if (!this.registered) {
            this.sensorManager.registerListener(this.listener, this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_FASTEST);
            this.registered = true;
        }
    }
}
