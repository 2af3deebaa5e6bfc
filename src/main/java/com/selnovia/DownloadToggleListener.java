/*
 * Toggles the APK download dialog. In dialog state 0 it resets the percent, moves to state 1 and
 * starts downloading the selected item's APK unless a download is already running. In any other
 * state it hides the dialog and cancels the running download.
 */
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
            SelfAppEntry appEntry = (SelfAppEntry) this.activity.items.get(this.activity.selectedPosition);
            if (this.activity.apkDownloadTask == null) {
                // The file name carries the version; for example, appName "foo" with apkVersion 5
                // gives "foo_5.apk".
                this.activity.apkDownloadTask = new AppDownloadThread(this.activity, this.activity.selectedPosition, appEntry.apkUrl, appEntry.appName + "_" + appEntry.apkVersion + ".apk", false);
            }
            return;
        }
        this.activity.dialogLayout.setVisibility(View.GONE);
        if (this.activity.apkDownloadTask != null) {
            this.activity.apkDownloadTask.cancelled = true;
            // Cleared at once so that a later click in state 0 can start a new download.
            this.activity.apkDownloadTask = null;
        }
    }
}
