/*
 * Receives the four strobe values after the settings panel validates them.
 */
package com.selnovia;

public interface SettingsCallback {
    void onValuesConfirmed(int lightTime, int darkTime, int blinkCount, int pauseTime);
}
