/*
 * Closes SetNotifyActivity when its close view is clicked.
 */
package com.selnovia;

import android.view.View;

final class NotifyCloseListener implements View.OnClickListener {
    final SetNotifyActivity activity;

    NotifyCloseListener(SetNotifyActivity setNotifyActivity) {
        this.activity = setNotifyActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
