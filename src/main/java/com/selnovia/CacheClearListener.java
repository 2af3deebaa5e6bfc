/*
 * Clears cached downloads on click. It cancels the running icon download, empties the pending icon
 * queue and deletes every plain file in the download directory, leaving subdirectories in place.
 */
package com.selnovia;

import android.view.View;

import java.io.File;

final class CacheClearListener implements View.OnClickListener {
    final SelfAppActivity activity;

    CacheClearListener(SelfAppActivity selfAppActivity) {
        this.activity = selfAppActivity;
    }

    @Override
    public final void onClick(View view) {
        try {
            AppUtils.showShortToast(this.activity.getApplicationContext(), "已清理缓存");
            if (this.activity.iconDownloadTask != null) {
                this.activity.iconDownloadTask.cancelled = true;
            }
            this.activity.pendingItems.clear();
            // listFiles returns null when the directory is missing. The catch below then ends the
            // click quietly.
            for (File file : new File(SelfAppActivity.appDirPrefix).listFiles()) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
        }
    }
}
