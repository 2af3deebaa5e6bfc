/*
 * On click, exports the app's APK through AppUtils, passing the About activity and the app name
 * string from resources.
 */
package com.selnovia;

import android.view.View;

final class AboutShareListener implements View.OnClickListener {
	final AboutActivity activity;
	
	AboutShareListener(AboutActivity activity)
	{
		this.activity=activity;
	}

	@Override
	public final void onClick(View v) {
			
		AppUtils.exportApk(activity, activity.getResources().getString(R.string.app_name));
		
	}

}
