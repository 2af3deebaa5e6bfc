/*
 * Routes clicks on SetLocationActivity's setting rows by view id. Rows 0 to 3 each flip a boolean,
 * refresh its check mark and save at once. Rows 4 and 6 open the option picker, row 5 opens the
 * color picker, and these three rows save nothing here.
 */
package com.selnovia;

import android.view.View;

final class LocationItemClickListener implements View.OnClickListener {
    final SetLocationActivity activity;

    LocationItemClickListener(SetLocationActivity setLocationActivity) {
        this.activity = setLocationActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.set_item0:
                this.activity.topShow = !this.activity.topShow;
                this.activity.refreshTopShowCheck();
                this.activity.saveSettings();
                // The notice comes after the save, so the new value is already stored when the
                // notice appears.
                if (this.activity.topShow) {
                    this.activity.showPermissionNotice();
                    return;
                }
                return;
            case R.id.set_item1:
                this.activity.incomeEnabled = !this.activity.incomeEnabled;
                this.activity.refreshIncomeCheck();
                this.activity.saveSettings();
                return;
            case R.id.set_item2:
                this.activity.outgoEnabled = !this.activity.outgoEnabled;
                this.activity.refreshOutgoCheck();
                this.activity.saveSettings();
                return;
            case R.id.set_item3:
                this.activity.yidongEnabled = !this.activity.yidongEnabled;
                this.activity.refreshYidongCheck();
                this.activity.saveSettings();
                return;
            case R.id.set_item4:
                // Picker id 0 means text size and id 1 means box alpha. These match the index
                // values that LocationOptionListener checks.
                this.activity.alphaPickerPanel.show(0, "字体大小", SetLocationActivity.textSizeLabels, this.activity.textSizeIndex);
                return;
            case R.id.set_item5:
                // Passes the current color as the start value, with slot 0. LocationPickListener
                // acts only on position 0.
                this.activity.colorPickerPanel.select(this.activity.boxColor, 0, "提示框");
                return;
            case R.id.set_item6:
                this.activity.alphaPickerPanel.show(1, "提示框透明度", SetLocationActivity.boxAlphaLabels, this.activity.boxAlphaIndex);
                return;
            default:
                return;
        }
    }
}
