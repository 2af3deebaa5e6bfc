package com.selnovia;

import android.view.View;

final class DownloadToggleListener implements View.OnClickListener {
    final SelfAppActivity activity;

    DownloadToggleListener(SelfAppActivity selfAppActivity) {
        this.activity = selfAppActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (this.activity.dialogState == 0) {
            this.activity.downloadPercent = 0;
            this.activity.setDialogState(1);
            AppEntry2 appEntry2 = (AppEntry2) this.activity.items.get(this.activity.pendingState);
            if (this.activity.cleanupTask == null) {
                this.activity.cleanupTask = new AppDownloadThread(this.activity, this.activity.pendingState, appEntry2.apkUrl, String.valueOf(appEntry2.appName) + "_" + appEntry2.apkVersion + ".apk", false);
                return;
            }
            return;
        }
        this.activity.dialogLayout.setVisibility(8);
        if (this.activity.cleanupTask != null) {
            this.activity.cleanupTask.cancelled = true;
            this.activity.cleanupTask = null;
        }
    }
}
