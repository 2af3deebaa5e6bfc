package com.selnovia;

import android.view.View;

final class DownloadToggleListener implements View.OnClickListener {
    final SelfAppActivity activity;

    DownloadToggleListener(SelfAppActivity selfAppActivity) {
        this.activity = selfAppActivity;
    }

    @Override
    public final void onClick(View view) {
        if (this.activity.dialogState == 0) {
            this.activity.downloadPercent = 0;
            this.activity.setDialogState(1);
            SelfAppEntry appEntry = (SelfAppEntry) this.activity.items.get(this.activity.pendingState);
            if (this.activity.cleanupTask == null) {
                this.activity.cleanupTask = new AppDownloadThread(this.activity, this.activity.pendingState, appEntry.apkUrl, appEntry.appName + "_" + appEntry.apkVersion + ".apk", false);
            }
            return;
        }
        this.activity.dialogLayout.setVisibility(View.GONE);
        if (this.activity.cleanupTask != null) {
            this.activity.cleanupTask.cancelled = true;
            this.activity.cleanupTask = null;
        }
    }
}
