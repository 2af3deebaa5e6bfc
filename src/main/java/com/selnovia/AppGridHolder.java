/*
 * Holds the icon ImageView of one recycled grid cell, stored as that cell's tag.
 */
package com.selnovia;

import android.widget.ImageView;

final class AppGridHolder {
    final SelfAppActivity activity;
    ImageView imageView;

    AppGridHolder(SelfAppActivity selfAppActivity) {
        this.activity = selfAppActivity;
    }
}
