/*
 * Opens SelfHelpActivity with an explicit intent whenever the view it is attached to is clicked,
 * starting it from the About activity.
 */
package com.selnovia;

import android.content.Intent;
import android.view.View;

final class AboutSelfHelpListener implements View.OnClickListener {
	final AboutActivity activity;
	
	AboutSelfHelpListener(AboutActivity activity)
	{
		this.activity=activity;
	}
	@Override
	public final void onClick(View v) {
		Intent i = new Intent(activity.getApplicationContext(),
				SelfHelpActivity.class);
		activity.startActivity(i);
	}

}
