/*
 * Activity with no UI. A create-shortcut intent makes shortcut 1; otherwise it locks the screen
 * when device admin is active or asks for admin rights, then finishes.
 */
package com.selnovia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class LockActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		boolean success = false;

		if (getIntent() != null && getIntent().getAction() != null) {
			if (getIntent().getAction().equals(Intent.ACTION_CREATE_SHORTCUT)) {
				MoreActivity.createShortcut(this, 1);
				success = true;
			}
		}

		if (!success) {
			if (LockScreen.isAdminActive(getApplicationContext())) {
				LockScreen.lockScreen(getApplicationContext());
			} else {
				LockScreen.requestAdmin(this);
			}
		}
		finish();
	}
}
