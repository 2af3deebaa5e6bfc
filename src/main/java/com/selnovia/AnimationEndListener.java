/*
 * Detaches its VipPromptOverlay once when an animation finishes. The ended flag ignores a second
 * end callback for the same run, and a new start clears it so the next run can detach again.
 */
package com.selnovia;

import android.view.animation.Animation;

final class AnimationEndListener implements Animation.AnimationListener {
    boolean ended;
    final VipPromptOverlay owner;

    AnimationEndListener(VipPromptOverlay vipPromptOverlay) {
        this.owner = vipPromptOverlay;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationEnd(Animation animation) {
        if (!this.ended) {
            // The flag is set before detach so that a repeated end callback does nothing.
            this.ended = true;
            this.owner.detach();
        }
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationStart(Animation animation) {
        this.ended = false;
    }
}
