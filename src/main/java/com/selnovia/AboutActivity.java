/*
 * Builds the about screen: a top bar, an icon sized from the screen height, a text line sized to
 * fill the width, four action rows and the package version. Back hides the feedback popup when it
 * is showing and otherwise finishes the activity. The icon bitmap decoded in onCreate is recycled
 * in onDestroy.
 */
package com.selnovia;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AboutActivity extends BaseActivity {
	Bitmap iconBitmap;
	ImageView iconView;
	/**
	 * dispatchKeyEvent checks whether this popup's container is shown to decide what Back does.
	 */
	FeedbackDialog popup = new FeedbackDialog();

	@Override
	public boolean dispatchKeyEvent(KeyEvent ke) 
	{
		// Only key-down events are acted on. Back's key-up is consumed here, so it does not press
		// Back a second time; other key-ups reach the superclass.
		if (ke.getAction() != KeyEvent.ACTION_DOWN) {
			return ke.getKeyCode() == KeyEvent.KEYCODE_BACK || super.dispatchKeyEvent(ke);
		}
		switch (ke.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			// An open popup takes priority, so Back closes it and keeps the activity.
			if (popup.container.isShown()) {
				popup.hide();
			} else {
				finish();
			}
			break;
		default:
		}
		return super.dispatchKeyEvent(ke);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.about);
		initTopBar();

		((TextView) findViewById(R.id.top_text)).setText("关于软件");
		((ImageView) findViewById(R.id.btnBack)).setOnClickListener(new FinishOnClickListener(this));

		popup.init(this);
		iconBitmap = BitmapFactory.decodeStream(getClass().getResourceAsStream("/res/drawable-xxhdpi/icon.png"), null, null);
		iconView = (ImageView) findViewById(R.id.iconAbout);
		iconView.setImageBitmap(iconBitmap);
		// The icon is square, with a side of 11.6% of the screen height; a 1920 px tall screen
		// gives (int) 222.72 = 222 px.
		int iconWidth = (int) (getResources().getDisplayMetrics().heightPixels * 0.116f);
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) iconView.getLayoutParams();
		param.width = iconWidth;
		param.height = iconWidth;
		iconView.setLayoutParams(param);

		int width = getResources().getDisplayMetrics().widthPixels;
		// Screen width minus 24 dp; 1080 px at density 3 gives 1080 - 72 = 1008 px.
		int maxTextWidth = (int) (width - getResources().getDisplayMetrics().density * 24);

		TextView ttvPrompt = (TextView) findViewById(R.id.about_text);
		// The pixel size is the width divided by the character count, one square cell per
		// character; 1008 px over 24 characters gives 42 px, and integer division drops any
		// remainder.
		int wordWidth = maxTextWidth / ttvPrompt.getText().length();
		ttvPrompt.setTextSize(TypedValue.COMPLEX_UNIT_PX, wordWidth);

		((LinearLayout) findViewById(R.id.about_btn1)).setOnClickListener(new AboutSelfAppListener(this));
		((LinearLayout) findViewById(R.id.about_btn2)).setOnClickListener(new AboutFeedbackListener(this));
		((LinearLayout) findViewById(R.id.about_btn3)).setOnClickListener(new AboutShareListener(this));
		((LinearLayout) findViewById(R.id.about_btn4)).setOnClickListener(new AboutSelfHelpListener(this));

		// Any failure reading the package info skips the version line and leaves the view as the
		// layout set it.
		try {
			TextView ttvVer = (TextView) findViewById(R.id.about_ver);
			PackageInfo info = this.getPackageManager().getPackageInfo("com.gg.selnovia", 0);
			ttvVer.setText("版本：V" + info.versionName);
			ttvVer.setVisibility(View.VISIBLE);
		} catch (Exception e) {
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The guard means a failed decode or a second call does nothing; the view is cleared so it
		// no longer refers to the recycled bitmap.
		if (iconBitmap != null) {
			iconBitmap.recycle();
			iconBitmap = null;
			iconView.setImageBitmap(null);
		}
	}
}
