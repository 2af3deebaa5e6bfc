/*
 * Takes the four confirmed timings, sets shanMode to 3, stores the timings and saves, then
 * confirms with a toast.
 */
package com.selnovia;

final class SetShanSaveListener implements SettingsCallback {
    final SetShanActivity activity;

    SetShanSaveListener(SetShanActivity setShanActivity) {
        this.activity = setShanActivity;
    }

    @Override
    public final void onValuesConfirmed(int lightTime, int darkTime, int blinkCount, int pauseTime) {
        // The mode label is redrawn only when the mode actually changes.
        if (this.activity.shanMode != 3) {
            this.activity.shanMode = 3;
            this.activity.refreshShanModeText();
        }
        this.activity.shanOpenTime = lightTime;
        this.activity.shanCloseTime = darkTime;
        this.activity.shanCaoTime = blinkCount;
        this.activity.shanStopTime = pauseTime;
        this.activity.saveSettings();
        AppUtils.showShortToast(this.activity.getApplicationContext(), "已保存");
    }
}
