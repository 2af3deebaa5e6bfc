/*
 * Applies a picked color to the prompt box only when it comes from slot 0, then refreshes the
 * preview and saves. Other positions are ignored.
 */
package com.selnovia;

final class LocationPickListener implements ChoiceListener {
    final SetLocationActivity activity;

    LocationPickListener(SetLocationActivity setLocationActivity) {
        this.activity = setLocationActivity;
    }

    @Override
    public final void onSelect(int color, int position) {
        if (position == 0) {
            this.activity.boxColor = color;
            this.activity.refreshBoxColor();
            this.activity.saveSettings();
        }
    }
}
