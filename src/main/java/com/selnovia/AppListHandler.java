/*
 * Applies background results to SelfAppActivity's shared list state. A what of 0 carries the raw
 * app list text, which is parsed into items before the adapter refresh. A what of 1 reports an
 * icon fetch for the item index in arg2, draws that icon into its visible row and starts the next
 * queued icon. A what of 2 reports the package download, and arg1 chooses between install,
 * progress and failure.
 */
package com.selnovia;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.Collections;

final class AppListHandler extends Handler {
    final SelfAppActivity activity;

    AppListHandler(SelfAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 0) {
            try {
                // entries are separated by '+', fields by '-'
                String data = (String)msg.obj;
                int idx;
                // Only text followed by '+' becomes an entry, so a trailing part is dropped. For
                // example, "A-5-2-i-p+B-1" adds A with apkVersion 5, iconVersion 2, iconUrl i and
                // apkUrl p, and ignores B. A '+' at index 0 ends the loop at once.
                while ((idx = data.indexOf("+")) > 0) {
                    String item = data.substring(0, idx);
                    data = data.substring(idx + 1);
                    String[] parts = item.split("-");
                    SelfAppEntry appEntry = new SelfAppEntry(this.activity);
                    appEntry.appName = parts[0];
                    appEntry.apkVersion = Integer.parseInt(parts[1]);
                    appEntry.iconVersion = Integer.parseInt(parts[2]);
                    appEntry.iconUrl = parts[3];
                    appEntry.apkUrl = parts[4];
                    this.activity.items.add(appEntry);
                }
            }
            catch (Exception ex) {
            }
            // A malformed entry throws out of the loop, so parsing stops there, but entries added
            // before it stay. The adapter refresh runs either way.
            this.activity.appAdapter.notifyDataSetChanged();
            if (this.activity.items.size() == 0) {
                this.activity.emptyView.setText("\u5217\u8868\u83b7\u53d6\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
            }
        } else if (msg.what == 1) {
            // An arg1 of 1 marks a successful fetch. Any other value skips drawing but still
            // advances the queue below.
            if (msg.arg1 == 1) {
                try {
                    int offset = this.activity.listView.getFirstVisiblePosition();
                    int idx = msg.arg2;
                    // idx - offset is the child index among the shown rows; for example, item 7
                    // with first visible item 5 is child 2. Rows above the screen are skipped.
                    if (idx - offset >= 0) {
                        AppGridHolder holder = (AppGridHolder)this.activity.listView.getChildAt(idx - offset).getTag();
                        SelfAppEntry entry = (SelfAppEntry)this.activity.items.get(idx);
                        // This is the same name format that is given to the download thread below,
                        // so a changed iconVersion gives a new cache entry.
                        String cacheKey = entry.appName + "_" + entry.iconVersion + ".img";
                        SelfAppActivity.cacheBitmapFile(cacheKey);
                        Bitmap bitmap = SelfAppActivity.getCachedBitmap(cacheKey);
                        this.activity.sizeImageView(bitmap, holder);
                        holder.imageView.setImageBitmap(bitmap);
                    }
                }
                catch (Exception exception) {
                }
            }
            // Every queued copy of this index is removed, whatever arg1 was, so the queue moves on
            // after a failed fetch too.
            this.activity.pendingItems.removeAll(Collections.singleton(Integer.valueOf(msg.arg2)));
            // Icons download one at a time: a thread for the queue head starts only while
            // iconDownloadTask is null.
            if (this.activity.pendingItems.size() > 0 && this.activity.iconDownloadTask == null) {
                int next = (Integer)this.activity.pendingItems.get(0);
                SelfAppEntry appEntry = (SelfAppEntry)this.activity.items.get(next);
                String iconFileName = appEntry.appName + "_" + appEntry.iconVersion + ".img";
                this.activity.iconDownloadTask = new AppDownloadThread(this.activity, next, appEntry.iconUrl, iconFileName, true);
            }
        } else if (msg.what == 2) {
            if (msg.arg1 == 1) {
                this.activity.dialogLayout.setVisibility(View.GONE);
                // msg.obj is the file name under appDirPrefix. The file URI goes to the package
                // installer through ACTION_VIEW with the APK MIME type.
                String apkPath = "file://" + SelfAppActivity.appDirPrefix + (String)msg.obj;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.parse(apkPath), "application/vnd.android.package-archive");
                this.activity.startActivity(intent);
            } else if (msg.arg1 == 2) {
                // An arg1 of 2 is progress: arg2 becomes the percent and the dialog redraws in
                // state 1. Any other arg1 is treated as a failure.
                this.activity.downloadPercent = msg.arg2;
                this.activity.setDialogState(1);
            } else {
                this.activity.dialogLayout.setVisibility(View.GONE);
                AppUtils.showShortToast(this.activity.getApplicationContext(), "\u5b89\u88c5\u5305\u4e0b\u8f7d\u5931\u8d25");
            }
        }
    }
}
