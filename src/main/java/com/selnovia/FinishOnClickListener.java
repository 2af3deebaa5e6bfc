package com.selnovia;

import android.view.View;

/**
 * Click handler that closes the given activity.
 */
final class FinishOnClickListener implements View.OnClickListener {

	final MoreActivity activity;

	FinishOnClickListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.finish();
	}
}
