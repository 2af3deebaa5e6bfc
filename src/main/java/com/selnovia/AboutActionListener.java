package com.selnovia;

import android.view.View;

final class AboutActionListener implements View.OnClickListener {
	final AboutActivity activity;
	
	AboutActionListener(AboutActivity activity)
	{
		this.activity=activity;
	}
	@Override
	public final void onClick(View v) {
		// Hands the click to the activity's popup, releasing it.
		activity.popup.release();
	}

}
