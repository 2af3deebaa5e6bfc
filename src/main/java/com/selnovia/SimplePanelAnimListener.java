/*
 * Set by SimpleSettingsPanel.init as the show animation's listener; when that animation ends, the
 * backdrop turns translucent black and plays fadeInAnim.
 */
package com.selnovia;

import android.view.animation.Animation;

/**
 * After the show animation, darkens the backdrop once per show, gated by dimmed.
 */
final class SimplePanelAnimListener implements Animation.AnimationListener {
    final SimpleSettingsPanel panel;

    SimplePanelAnimListener(SimpleSettingsPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // showValues resets dimmed to false, which re-arms this for the next show.
        if(!this.panel.dimmed) {
            this.panel.dimmed = true;
            this.panel.dimView.setBackgroundColor(0x88000000);
            this.panel.dimView.startAnimation(this.panel.fadeInAnim);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
