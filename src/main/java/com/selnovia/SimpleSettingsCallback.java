/*
 * Receives light time, dark time and count from the simple panel.
 */
package com.selnovia;

public interface SimpleSettingsCallback {
    void onValuesConfirmed(int lightTime, int darkTime, int blinkCount);
}
