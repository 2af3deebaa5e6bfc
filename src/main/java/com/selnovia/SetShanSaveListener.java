package com.selnovia;

final class SetShanSaveListener implements SettingsCallback {
    final SetShanActivity activity;

    SetShanSaveListener(SetShanActivity setShanActivity) {
        this.activity = setShanActivity;
    }

    @Override // com.selnovia.SettingsCallback
    public final void onValuesConfirmed(int i, int i2, int i3, int i4) {
        if (this.activity.shanMode != 3) {
            this.activity.shanMode = 3;
            this.activity.refreshShanModeText();
        }
        this.activity.shanOpenTime = i;
        this.activity.shanCloseTime = i2;
        this.activity.shanCaoTime = i3;
        this.activity.shanStopTime = i4;
        this.activity.saveSettings();
        AppUtils.showShortToast(this.activity.getApplicationContext(), "已保存");
    }
}
