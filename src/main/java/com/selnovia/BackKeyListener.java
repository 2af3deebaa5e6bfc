/*
 * A back key press (action 0 is down, keyCode 4 is back) fades out the VipPromptOverlay panel and
 * consumes the event; other keys pass through.
 */
package com.selnovia;

import android.view.KeyEvent;
import android.view.View;

final class BackKeyListener implements View.OnKeyListener {
    final VipPromptOverlay activity;

    BackKeyListener(VipPromptOverlay activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() == 0 && keyCode == 4) {
            this.activity.fadeOutPanel();
            return true;
        }
        return false;
    }
}
