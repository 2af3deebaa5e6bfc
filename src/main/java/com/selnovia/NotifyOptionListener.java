/*
 * Applies a mode picker choice. Index 0 sets shanMode and refreshes its text, and the picker is
 * hidden and the settings saved for any index.
 */
package com.selnovia;

final class NotifyOptionListener implements SelectListener {
    final SetNotifyActivity activity;

    NotifyOptionListener(SetNotifyActivity setNotifyActivity) {
        this.activity = setNotifyActivity;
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
