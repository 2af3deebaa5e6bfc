/*
 * Shared base for the app's screens. onCreate turns on a translucent status bar from API 19 and
 * reads the main color. initTopBar, which subclasses call after setContentView, computes the bar
 * heights and pads the top bar below the status bar.
 */
package com.selnovia;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class BaseActivity extends Activity {
	LinearLayout topLayout;
	ImageView topBar;
	boolean translucent;

	int statusBarHeight;
	int topBarHeight;

	int mainColor;
	final void initTopBar() {
		float density = getResources().getDisplayMetrics().density;
		statusBarHeight = AppUtils.getStatusBarHeight(getApplicationContext());
		// The top bar is 52 dp plus the status bar; density 3 and a 72 px status bar give 156 + 72
		// = 228 px.
		topBarHeight = (int) (52 * density) + statusBarHeight;

		topLayout = (LinearLayout) findViewById(R.id.top_layout);
		// Padding is needed only when the status bar is translucent, because content then draws
		// under it.
		if (translucent) {
			if (topLayout != null) {
				topBar = (ImageView) topLayout.findViewById(R.id.top_bar);
				topBar.setPadding(0, statusBarHeight, 0, 0);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int sdkversion = Build.VERSION.SDK_INT;
		if (sdkversion >= 19) {
			translucent = true;
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		
		Resources res = getResources();
		mainColor = res.getColor(R.color.main);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
