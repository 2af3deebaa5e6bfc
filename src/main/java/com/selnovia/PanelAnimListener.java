package com.selnovia;

import android.view.animation.Animation;

/**
 * Darkens the backdrop once the show animation ends. The dimmed flag makes this run once per
 * show.
 */
final class PanelAnimListener implements Animation.AnimationListener {
    final StrobeSettingsPanel panel;

    PanelAnimListener(StrobeSettingsPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        if (!panel.dimmed) {
            panel.dimmed = true;
            panel.dimView.setBackgroundColor(0x88000000);
            panel.dimView.startAnimation(panel.fadeInAnim);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
