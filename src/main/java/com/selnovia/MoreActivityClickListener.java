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
                MoreActivity.selectOption(this.activity, 0);
                break;
            }
            case R.id.set_item2: {
                this.activity.itemBinder.bind(this.activity.flashlightState, 0, "\u624b\u7535\u7b52");
                break;
            }
            case R.id.set_item7: {
                ++this.activity.optionIndex;
                if (this.activity.optionIndex >= MoreActivity.OPTIONS.length) {
                    this.activity.optionIndex = 0;
                }
                this.activity.applyPrimary();
                this.activity.refreshView();
                break;
            }
            case R.id.set_item3: {
                if (this.activity.activated) {
                    this.activity.activated = false;
                    this.activity.deactivate();
                    LockScreen.deactivate(this.activity.getApplicationContext());
                    AppUtils.showShortToast(this.activity.getApplicationContext(), "\u5df2\u53d6\u6d88\u6fc0\u6d3b");
                    break;
                }
                LockScreen.activate(this.activity);
                break;
            }
            case R.id.set_item4: {
                if (this.activity.activated) {
                    MoreActivity.selectOption(this.activity, 1);
                    break;
                }
                AppUtils.showShortToast(this.activity.getApplicationContext(), "\u8bf7\u5148\u6fc0\u6d3b");
                break;
            }
            case R.id.set_item5: {
                this.activity.itemBinder.bind(this.activity.lockScreenState, 1, "\u9501\u5c4f");
                break;
            }
            case R.id.set_item8: {
                ++this.activity.styleIndex;
                if (this.activity.styleIndex >= MoreActivity.OPTIONS.length) {
                    this.activity.styleIndex = 0;
                }
                this.activity.applySecondary();
                this.activity.refreshView();
                break;
            }
            case R.id.set_item6: {
                this.activity.hideTips = !this.activity.hideTips;
                this.activity.refreshView();
                this.activity.applyToggle();
                break;
            }
        }
    }
}
