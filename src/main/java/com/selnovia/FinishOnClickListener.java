/*
 * Click listener that finishes the Activity it was given each time the view it is attached to is
 * clicked.
 */
package com.selnovia;

import android.app.Activity;
import android.view.View;

final class FinishOnClickListener implements View.OnClickListener {

	final Activity activity;

	FinishOnClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.finish();
	}
}
