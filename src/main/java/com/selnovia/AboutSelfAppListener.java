/*
 * Opens SelfAppActivity with an explicit intent whenever the view it is attached to is clicked,
 * starting it from the About activity.
 */
package com.selnovia;

import android.content.Intent;
import android.view.View;

final class AboutSelfAppListener implements View.OnClickListener {
	final AboutActivity activity;
	
	AboutSelfAppListener(AboutActivity activity)
	{
		this.activity=activity;
	}
	@Override
	public final void onClick(View v) {
		Intent i = new Intent(activity.getApplicationContext(),
				SelfAppActivity.class);
		activity.startActivity(i);
	}

}
