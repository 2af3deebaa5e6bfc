/*
 * Flashlight listener: told when the light closes and whether opening succeeded.
 */
package com.selnovia;

public interface FlashCallback {
    void onClosed();
    void onOpenResult(boolean success);
}
