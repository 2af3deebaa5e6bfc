/*
 * Callback for ChoicePanel; it receives the picked colour and the position given to select.
 */
package com.selnovia;

public interface ChoiceListener {
	void onSelect(int color, int position);
}
