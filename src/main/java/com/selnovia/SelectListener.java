/*
 * Callback for ActionSheet; the first argument is the position passed to show and the second is
 * the tapped row's index, 0–4.
 */
package com.selnovia;

public interface SelectListener {
	void onSelect(int index, int position);
}
