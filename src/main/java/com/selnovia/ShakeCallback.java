/*
 * Called by ShakeDetector when a shake is detected, after the detector has stopped listening.
 */
package com.selnovia;

public interface ShakeCallback {
    void onShake();
}
