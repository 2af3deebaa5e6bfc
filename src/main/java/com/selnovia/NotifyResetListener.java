package com.selnovia;

import android.view.View;

final class NotifyResetListener implements View.OnClickListener {
    final SetNotifyActivity activity;

    NotifyResetListener(SetNotifyActivity setNotifyActivity) {
        this.activity = setNotifyActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SetNotifyActivity setNotifyActivity = this.activity;
        SetNotifyActivity.showPreviewNotification(this.activity.getApplicationContext());
    }
}
