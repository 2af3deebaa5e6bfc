package com.selnovia;

final class NotifyOptionListener implements SelectListener {
    final SetNotifyActivity activity;

    NotifyOptionListener(SetNotifyActivity setNotifyActivity) {
        this.activity = setNotifyActivity;
    }

    @Override // com.selnovia.SelectListener
    public final void onSelect(int i, int i2) {
        this.activity.modePickerPanel.hide();
        if (i == 0) {
            this.activity.shanMode = i2;
            this.activity.refreshShanModeText();
        }
        this.activity.saveSettings();
    }
}
