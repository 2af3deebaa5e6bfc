/*
 * Closes SelfAppActivity when its close view is clicked.
 */
package com.selnovia;

import android.view.View;

final class SelfAppCloseListener implements View.OnClickListener {
    final SelfAppActivity activity;

    SelfAppCloseListener(SelfAppActivity selfAppActivity) {
        this.activity = selfAppActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
