/*
 * Called by ColorWheelView when a touch that began in the centre circle ends there.
 */
package com.selnovia;

public interface ColorPickListener {
	void onColorPicked(int color);
}
