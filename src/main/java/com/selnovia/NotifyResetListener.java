package com.selnovia;

import android.view.View;

final class NotifyResetListener implements View.OnClickListener {
    final SetNotifyActivity activity;

    NotifyResetListener(SetNotifyActivity setNotifyActivity) {
        this.activity = setNotifyActivity;
    }

    @Override
    public final void onClick(View view) {
        SetNotifyActivity.showPreviewNotification(this.activity.getApplicationContext());
    }
}
