package com.selnovia;

import android.widget.ImageView;

final class AppGridHolder {
    final SelfAppActivity activity;
    ImageView imageView;

    private AppGridHolder(SelfAppActivity selfAppActivity) {
        this.activity = selfAppActivity;
    }

    AppGridHolder(SelfAppActivity selfAppActivity, byte b) {
        this(selfAppActivity);
    }
}
