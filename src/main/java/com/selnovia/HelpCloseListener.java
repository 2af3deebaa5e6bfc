/*
 * Closes SelfHelpActivity when its close view is clicked.
 */
package com.selnovia;

import android.view.View;

final class HelpCloseListener implements View.OnClickListener {
    final SelfHelpActivity activity;

    HelpCloseListener(SelfHelpActivity selfHelpActivity) {
        this.activity = selfHelpActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
