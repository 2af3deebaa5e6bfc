/*
 * Routes taps on SetShanActivity's setting rows by view id. One row opens the mode picker and one
 * opens the timing panel with the stored timings. Four rows each flip a boolean flag, redraw its
 * check mark and save the settings.
 */
package com.selnovia;

import android.view.View;

final class SetShanClickListener implements View.OnClickListener {
    final SetShanActivity activity;

    SetShanClickListener(SetShanActivity setShanActivity) {
        this.activity = setShanActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.set_item1:
                this.activity.incomeEnabled = !this.activity.incomeEnabled;
                this.activity.refreshIncomeCheck();
                this.activity.saveSettings();
                return;
            case R.id.set_item2:
                // Only opens the picker with index 0 and the current shanMode preselected; no
                // value changes until a pick is made.
                this.activity.modePickerPanel.show(0, "闪光模式", SetShanActivity.blinkPatternLabels, this.activity.shanMode);
                return;
            case R.id.set_item3:
                // Four values are passed here, the fourth being shanStopTime, while the
                // notification screen's panel takes three.
                this.activity.timeRangePanel.showValues(this.activity.shanOpenTime, this.activity.shanCloseTime, this.activity.shanCaoTime, this.activity.shanStopTime);
                return;
            case R.id.set_item4:
                this.activity.onlyLockShan = !this.activity.onlyLockShan;
                this.activity.refreshOnlyLockCheck();
                this.activity.saveSettings();
                return;
            case R.id.set_item5:
                this.activity.shakeOut = !this.activity.shakeOut;
                this.activity.refreshShakeOutCheck();
                this.activity.saveSettings();
                return;
            case R.id.set_item6:
                this.activity.shanOutgo = !this.activity.shanOutgo;
                this.activity.refreshOutgoCheck();
                this.activity.saveSettings();
                return;
            default:
                return;
        }
    }
}
