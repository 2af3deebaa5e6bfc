package com.selnovia;

final class NotifySaveListener implements SimpleSettingsCallback {
    final SetNotifyActivity activity;

    NotifySaveListener(SetNotifyActivity setNotifyActivity) {
        this.activity = setNotifyActivity;
    }

    @Override // com.selnovia.SimpleSettingsCallback
    public final void onValuesConfirmed(int i, int i2, int i3) {
        if (this.activity.shanMode != 3) {
            this.activity.shanMode = 3;
            this.activity.refreshShanModeText();
        }
        this.activity.shanOpenTime = i;
        this.activity.shanCloseTime = i2;
        this.activity.shanCaoTime = i3;
        this.activity.saveSettings();
        AppUtils.showShortToast(this.activity.getApplicationContext(), "已保存");
    }
}
