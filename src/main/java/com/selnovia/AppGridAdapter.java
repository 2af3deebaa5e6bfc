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

    @Override // android.widget.Adapter
    public final int getCount() {
        return this.activity.items.size();
    }

    @Override // android.widget.Adapter
    public final Object getItem(int i) {
        return this.activity.items.get(i);
    }

    @Override // android.widget.Adapter
    public final long getItemId(int i) {
        return i;
    }

    @Override // android.widget.Adapter
    public final View getView(int i, View view, ViewGroup viewGroup) {
        AppGridHolder appGridHolder;
        if (view == null) {
            RelativeLayout relativeLayout = new RelativeLayout(this.activity.getApplicationContext());
            relativeLayout.setBackgroundColor(0x11ffffff);
            ImageView imageView = new ImageView(this.activity.getApplicationContext());
            relativeLayout.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            AppGridHolder appGridHolder2 = new AppGridHolder(this.activity);
            appGridHolder2.imageView = imageView;
            relativeLayout.setTag(appGridHolder2);
            appGridHolder = appGridHolder2;
            view = relativeLayout;
        } else {
            appGridHolder = (AppGridHolder) view.getTag();
        }
        SelfAppEntry appEntry = (SelfAppEntry) this.activity.items.get(i);
        String str = String.valueOf(appEntry.appName) + "_" + appEntry.iconVersion + ".img";
        Bitmap cachedBitmap = SelfAppActivity.getCachedBitmap(str);
        if (cachedBitmap == null && SelfAppActivity.cacheBitmapFile(str)) {
            cachedBitmap = SelfAppActivity.getCachedBitmap(str);
        }
        if (cachedBitmap == null) {
            this.activity.pendingItems.add(Integer.valueOf(i));
            if (this.activity.downloadTask == null) {
                this.activity.downloadTask = new AppDownloadThread(this.activity, i, appEntry.iconUrl, str, true);
            }
        }
        appGridHolder.imageView.setImageBitmap(cachedBitmap);
        this.activity.sizeImageView(cachedBitmap, appGridHolder);
        return view;
    }
}
