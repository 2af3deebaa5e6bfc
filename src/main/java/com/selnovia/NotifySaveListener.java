/*
 * Stores custom blink values from a settings dialog. On confirm it switches shanMode to 3 if
 * needed, copies the light time, dark time and blink count into the activity, saves, and shows a
 * toast.
 */
package com.selnovia;

final class NotifySaveListener implements SimpleSettingsCallback {
    final SetNotifyActivity activity;

    NotifySaveListener(SetNotifyActivity setNotifyActivity) {
        this.activity = setNotifyActivity;
    }

    @Override
    public final void onValuesConfirmed(int lightTime, int darkTime, int blinkCount) {
        // The mode text is refreshed only when the mode actually changes to 3.
        if (this.activity.shanMode != 3) {
            this.activity.shanMode = 3;
            this.activity.refreshShanModeText();
        }
        this.activity.shanOpenTime = lightTime;
        this.activity.shanCloseTime = darkTime;
        this.activity.shanCaoTime = blinkCount;
        this.activity.saveSettings();
        AppUtils.showShortToast(this.activity.getApplicationContext(), "已保存");
    }
}
