/*
 * Handles a pick from the mode panel: it hides the panel, stores position as shanMode only when
 * the panel index is 0, and saves in every case.
 */
package com.selnovia;

final class SetShanPickListener implements SelectListener {
    final SetShanActivity activity;

    SetShanPickListener(SetShanActivity setShanActivity) {
        this.activity = setShanActivity;
    }

    @Override
    public final void onSelect(int index, int position) {
        this.activity.modePickerPanel.hide();
        if (index == 0) {
            this.activity.shanMode = position;
            this.activity.refreshShanModeText();
        }
        this.activity.saveSettings();
    }
}
