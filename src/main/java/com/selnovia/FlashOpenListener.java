/*
 * Handles open results for LightActivity: success sets its static enabled flag, failure shows a
 * short toast; close notices do nothing.
 */
package com.selnovia;

final class FlashOpenListener implements FlashCallback {
    final LightActivity activity;

    FlashOpenListener(LightActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClosed() {
    }

    @Override
    public final void onOpenResult(boolean success) {
        if (success) {
            LightActivity.enabled = true;
        } else {
            AppUtils.showShortToast(activity.getApplicationContext(), "无法开启");
        }
    }
}
