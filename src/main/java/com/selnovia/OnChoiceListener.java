/*
 * Callback that ResultPopup's confirm button calls with the position passed to show.
 */
package com.selnovia;

public interface OnChoiceListener {
    public void onChoice(int position);
}
