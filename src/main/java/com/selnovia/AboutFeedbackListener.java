/*
 * Opens AboutActivity's feedback popup when the bound view is clicked and keeps no state of its
 * own.
 */
package com.selnovia;

import android.view.View;

final class AboutFeedbackListener implements View.OnClickListener {
	final AboutActivity activity;
	
	AboutFeedbackListener(AboutActivity activity)
	{
		this.activity=activity;
	}
	@Override
	public final void onClick(View v) {
		activity.popup.show();
	}

}
