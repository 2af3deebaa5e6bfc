/*
 * Routes taps on SetNotifyActivity's setting rows by view id. Two rows open other screens, two
 * flip a boolean flag, and two open a picker or a time panel filled with the current values.
 */
package com.selnovia;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

final class SetNotifyClickListener implements View.OnClickListener {
    final SetNotifyActivity activity;

    SetNotifyClickListener(SetNotifyActivity setNotifyActivity) {
        this.activity = setNotifyActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.set_item0:
                // The service is switched in the system settings; onResume shows its new state.
                this.activity.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
                return;
            case R.id.set_item1:
                // Flag rows keep one order: flip, redraw the check mark, then save, so what is
                // saved is what the row shows.
                this.activity.shanNotifyEnabled = !this.activity.shanNotifyEnabled;
                this.activity.refreshShanNotifyCheck();
                this.activity.saveSettings();
                return;
            case R.id.set_item2:
                // Nothing is saved here; this only opens the picker with index 0 and the current
                // shanMode preselected.
                this.activity.modePickerPanel.show(0, "闪光模式", SetNotifyActivity.blinkPatternLabels, this.activity.shanMode);
                return;
            case R.id.set_item3:
                // Only three timings are passed on this screen; SetShanActivity's panel also takes
                // a fourth.
                this.activity.timeRangePanel.showValues(this.activity.shanOpenTime, this.activity.shanCloseTime, this.activity.shanCaoTime);
                return;
            case R.id.set_item4:
                this.activity.onlyLockShan = !this.activity.onlyLockShan;
                this.activity.refreshOnlyLockCheck();
                this.activity.saveSettings();
                return;
            case R.id.set_item5:
                this.activity.startActivity(new Intent(this.activity.getApplicationContext(), ChooseAppActivity.class));
                return;
            default:
                return;
        }
    }
}
