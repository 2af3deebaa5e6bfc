/*
 * At each animation start it also sets the dim view to transparent, so the area stays clear while
 * the sheet slides in. ActionSheet.init attaches it to the show animation.
 */
package com.selnovia;

import android.graphics.Color;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

/**
 * Dims once after the show animation ends. show resets dimmed, so each showing dims once.
 */
final class SheetAnimationListener implements AnimationListener {
	final ActionSheet owner;

	SheetAnimationListener(ActionSheet sheet) {
		this.owner = sheet;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		if (!owner.dimmed) {
			owner.dimmed = true;
			// An alpha of 0x88 gives black at about 53% opacity.
			owner.dimView.setBackgroundColor(0x88000000);
			owner.dimView.startAnimation(owner.fadeInAnimation);
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		owner.dimView.setBackgroundColor(Color.TRANSPARENT);
	}
}
