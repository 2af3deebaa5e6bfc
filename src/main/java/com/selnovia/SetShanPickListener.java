package com.selnovia;

final class SetShanPickListener implements SelectListener {
    final SetShanActivity activity;

    SetShanPickListener(SetShanActivity setShanActivity) {
        this.activity = setShanActivity;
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
