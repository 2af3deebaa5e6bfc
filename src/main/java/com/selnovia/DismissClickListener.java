/*
 * Hides the owning ChoicePanel on any click on its container, such as a tap on the dim area.
 */
package com.selnovia;

import android.view.View;
import android.view.View.OnClickListener;

final class DismissClickListener implements OnClickListener {
	final ChoicePanel owner;

	DismissClickListener(ChoicePanel panel) {
		this.owner = panel;
	}

	@Override
	public final void onClick(View v) {
		owner.hide();
	}
}
