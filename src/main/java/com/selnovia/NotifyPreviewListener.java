/*
 * Shows a preview notification through SetNotifyActivity's static helper on each click, using the
 * application context.
 */
package com.selnovia;

import android.view.View;

final class NotifyPreviewListener implements View.OnClickListener {
    final SetNotifyActivity activity;

    NotifyPreviewListener(SetNotifyActivity setNotifyActivity) {
        this.activity = setNotifyActivity;
    }

    @Override
    public final void onClick(View view) {
        SetNotifyActivity.showPreviewNotification(this.activity.getApplicationContext());
    }
}
