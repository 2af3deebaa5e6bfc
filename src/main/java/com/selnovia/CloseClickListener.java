/*
 * Closes the QueryActivity screen this listener was built for by finishing it on any click.
 */
package com.selnovia;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final QueryActivity activity;

    CloseClickListener(QueryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
