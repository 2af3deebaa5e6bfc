/*
 * Closes SetLocationActivity when its close view is clicked.
 */
package com.selnovia;

import android.view.View;

final class LocationCloseListener implements View.OnClickListener {
    final SetLocationActivity activity;

    LocationCloseListener(SetLocationActivity setLocationActivity) {
        this.activity = setLocationActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
