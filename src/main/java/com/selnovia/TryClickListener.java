/*
 * Opens TryActivity from any host activity on click, building the intent with the application
 * context.
 */
package com.selnovia;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class TryClickListener implements View.OnClickListener {
    final Activity activity;

    TryClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.startActivity(new Intent(this.activity.getApplicationContext(), TryActivity.class));
    }
}
