package com.selnovia;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

/**
 * When the show animation ends it dims the top area once per showing, guarded by owner.dimmed.
 */
final class DimAnimationListener implements AnimationListener {
	final ChoicePanel owner;

	DimAnimationListener(ChoicePanel panel) {
		this.owner = panel;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		if (!owner.dimmed) {
			owner.dimmed = true;
			owner.dimView.setBackgroundColor(0x88000000);
			owner.dimView.startAnimation(owner.dimFadeAnimation);
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
