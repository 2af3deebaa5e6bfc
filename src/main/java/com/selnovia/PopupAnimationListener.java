/*
 * Drives the ResultPopup backdrop during the show animation. At the start the backdrop becomes
 * transparent. At the end, once per show call, it is dimmed to translucent black and animated in;
 * show resets backdropShown, so the next show can dim it again.
 */
package com.selnovia;

import android.graphics.Color;
import android.view.animation.Animation;

final class PopupAnimationListener implements Animation.AnimationListener {
    final ResultPopup popup;

    PopupAnimationListener(ResultPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        if (!this.popup.backdropShown) {
            this.popup.backdropShown = true;
            this.popup.backdrop.setBackgroundColor(0x88000000);
            this.popup.backdrop.startAnimation(this.popup.backdropShowAnimation);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        this.popup.backdrop.setBackgroundColor(Color.TRANSPARENT);
    }
}
