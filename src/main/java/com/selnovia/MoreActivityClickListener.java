/*
 * Dispatches taps on the MoreActivity settings rows by view id. Some rows create a shortcut or
 * open popupHelper's colour chooser. Others cycle a shape index or toggle a flag, then refresh
 * their row and call saveSettings. One row activates or removes device admin through LockScreen.
 */
package com.selnovia;

import android.view.View;

final class MoreActivityClickListener implements View.OnClickListener {
    final MoreActivity activity;

    MoreActivityClickListener(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.set_item1: {
                MoreActivity.createShortcut(this.activity, 0);
                break;
            }
            case R.id.set_item2: {
                // select receives the current colour, a slot number (0 here, 1 for set_item5) and
                // a title.
                this.activity.popupHelper.select(this.activity.lightColor, 0, "\u624b\u7535\u7b52");
                break;
            }
            case R.id.set_item7: {
                // Shape indexes wrap around; for example, with three shapeNames entries, 2
                // advances to 0.
                ++this.activity.lightShape;
                if (this.activity.lightShape >= MoreActivity.shapeNames.length) {
                    this.activity.lightShape = 0;
                }
                this.activity.refreshLightShape();
                this.activity.saveSettings();
                break;
            }
            case R.id.set_item3: {
                // When admin is active, the flag is cleared and the row refreshed before
                // removeAdmin runs. Otherwise only requestAdmin is called, and adminActive stays
                // unchanged here.
                if (this.activity.adminActive) {
                    this.activity.adminActive = false;
                    this.activity.refreshAdminCheckBox();
                    LockScreen.removeAdmin(this.activity.getApplicationContext());
                    AppUtils.showShortToast(this.activity.getApplicationContext(), "\u5df2\u53d6\u6d88\u6fc0\u6d3b");
                    break;
                }
                LockScreen.requestAdmin(this.activity);
                break;
            }
            case R.id.set_item4: {
                // The type 1 shortcut is created only while adminActive is true; otherwise a toast
                // is shown.
                if (this.activity.adminActive) {
                    MoreActivity.createShortcut(this.activity, 1);
                    break;
                }
                AppUtils.showShortToast(this.activity.getApplicationContext(), "\u8bf7\u5148\u6fc0\u6d3b");
                break;
            }
            case R.id.set_item5: {
                this.activity.popupHelper.select(this.activity.lockColor, 1, "\u9501\u5c4f");
                break;
            }
            case R.id.set_item8: {
                ++this.activity.lockShape;
                if (this.activity.lockShape >= MoreActivity.shapeNames.length) {
                    this.activity.lockShape = 0;
                }
                this.activity.refreshLockShape();
                this.activity.saveSettings();
                break;
            }
            case R.id.set_item6: {
                // Toggles lockLightMode, then refreshes and saves like the shape rows.
                this.activity.lockLightMode = !this.activity.lockLightMode;
                this.activity.refreshLockLightMode();
                this.activity.saveSettings();
                break;
            }
        }
    }
}
