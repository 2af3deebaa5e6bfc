/*
 * Activity with no UI. A create-shortcut intent makes shortcut 0; any other launch toggles the
 * flashlight through the static controller, and the activity finishes at once. enabled and
 * controller are static, so they persist between launches in the same process.
 */
package com.selnovia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class LightActivity extends Activity {
	static boolean enabled;
	static FlashlightController controller;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (controller == null) {
			controller = new FlashlightController();
		}

		boolean success = false;

		if (getIntent() != null && getIntent().getAction() != null) {
			if (getIntent().getAction().equals(Intent.ACTION_CREATE_SHORTCUT)) {
				MoreActivity.createShortcut(this, 0);
				success = true;
			}
		}

		if (!success) {
			if (!enabled) {
				AppUtils.showShortToast(getApplicationContext(), "开启中");
				// Every timing argument is 0, and enabled is not set on this path.
				controller.start(0, 0, 0, 0, 0, new FlashOpenListener(this));
			} else {
				enabled = false;
				controller.stop();
				AppUtils.showShortToast(getApplicationContext(), "已关闭");
			}

		}

		finish();
	}
}
