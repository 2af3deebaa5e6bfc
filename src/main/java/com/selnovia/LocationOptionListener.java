/*
 * Applies an option picker choice. Index 0 stores the text size position and index 1 the box alpha
 * position, each with its label refreshed. The picker is hidden and the settings saved for any
 * index.
 */
package com.selnovia;

final class LocationOptionListener implements SelectListener {
    final SetLocationActivity activity;

    LocationOptionListener(SetLocationActivity setLocationActivity) {
        this.activity = setLocationActivity;
    }

    @Override
    public final void onSelect(int index, int position) {
        this.activity.alphaPickerPanel.hide();
        if (index == 0) {
            this.activity.textSizeIndex = position;
            this.activity.refreshTextSizeLabel();
        } else if (index == 1) {
            this.activity.boxAlphaIndex = position;
            this.activity.refreshBoxAlphaLabel();
        }
        this.activity.saveSettings();
    }
}
