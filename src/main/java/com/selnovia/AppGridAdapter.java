/*
 * Supplies grid cells for SelfAppActivity.items, each a faintly tinted RelativeLayout holding one
 * icon ImageView. An icon comes from the activity's bitmap cache, or else from its file on disk.
 * When neither has it, the position goes into pendingItems and an icon AppDownloadThread starts if
 * none is running. Only one icon download runs at a time, and the rest wait in pendingItems until
 * the handler starts the next.
 */
package com.selnovia;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

final class AppGridAdapter extends BaseAdapter {
    final SelfAppActivity activity;

    AppGridAdapter(SelfAppActivity selfAppActivity) {
        this.activity = selfAppActivity;
    }

    @Override
    public final int getCount() {
        return this.activity.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.activity.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        AppGridHolder appGridHolder;
        if (view == null) {
            RelativeLayout relativeLayout = new RelativeLayout(this.activity.getApplicationContext());
            // White at alpha 0x11 out of 0xff gives a faint tint over the background.
            relativeLayout.setBackgroundColor(0x11ffffff);
            ImageView imageView = new ImageView(this.activity.getApplicationContext());
            relativeLayout.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            appGridHolder = new AppGridHolder(this.activity);
            appGridHolder.imageView = imageView;
            relativeLayout.setTag(appGridHolder);
            view = relativeLayout;
        } else {
            appGridHolder = (AppGridHolder) view.getTag();
        }
        SelfAppEntry appEntry = (SelfAppEntry) this.activity.items.get(position);
        // The name ties the icon to its version. For example, appName "foo" with iconVersion 3
        // gives "foo_3.img", so a new version gets a new cache key.
        String iconFileName = appEntry.appName + "_" + appEntry.iconVersion + ".img";
        Bitmap cachedBitmap = SelfAppActivity.getCachedBitmap(iconFileName);
        // Checks the cache, then tries loading the file into the cache and reads it again.
        if (cachedBitmap == null && SelfAppActivity.cacheBitmapFile(iconFileName)) {
            cachedBitmap = SelfAppActivity.getCachedBitmap(iconFileName);
        }
        if (cachedBitmap == null) {
            // Queued so the icon can be fetched later when no download is free now.
            this.activity.pendingItems.add(Integer.valueOf(position));
            if (this.activity.iconDownloadTask == null) {
                this.activity.iconDownloadTask = new AppDownloadThread(this.activity, position, appEntry.iconUrl, iconFileName, true);
            }
        }
        // A null bitmap clears any icon left over from a recycled cell.
        appGridHolder.imageView.setImageBitmap(cachedBitmap);
        this.activity.sizeImageView(cachedBitmap, appGridHolder);
        return view;
    }
}
