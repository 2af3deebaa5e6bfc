/*
 * Shows and edits the caller-location display settings. onCreate reads seven values from the
 * default shared preferences into fields. It then finds each row's content view and paints every
 * row from those fields through the refresh methods. Taps on all seven rows go to one shared item
 * listener, and the color picker, alpha picker and permission dialog are each set up last with
 * their own listener. The fields are the working copy: they reach storage only when saveSettings
 * runs, under the same keys onCreate reads. The back key closes whichever overlay is showing
 * before it closes the screen.
 */
package com.selnovia;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SetLocationActivity extends BaseActivity {

	/**
	 * Each row is kept together with its set_content child. For the four toggle rows that child is
	 * a checkbox layout with two children; for the other rows it is a text view.
	 */
	LinearLayout topShowRow;
	LinearLayout topShowCheck;
	LinearLayout incomeRow;
	LinearLayout incomeCheck;
	LinearLayout outgoRow;
	LinearLayout outgoCheck;
	LinearLayout yidongRow;
	LinearLayout yidongCheck;
	LinearLayout textSizeRow;
	TextView textSizeText;
	LinearLayout boxColorRow;
	TextView boxColorView;
	LinearLayout boxAlphaRow;
	TextView boxAlphaText;

	/**
	 * These are the application's default shared preferences, the same store the notification and
	 * incoming-flash screens use, so a key name here must not collide with theirs.
	 */
	SharedPreferences prefs;
	boolean topShow;
	boolean incomeEnabled;
	boolean outgoEnabled;
	boolean yidongEnabled;

	/**
	 * Indexed by textSizeIndex, which must stay within 0..4. A stored value outside that range
	 * makes refreshTextSizeLabel throw ArrayIndexOutOfBoundsException.
	 */
	static final String[] textSizeLabels = { "更小", "较小", "正常", "较大", "更大 " };
	int textSizeIndex;
	int boxColor;
	/**
	 * Indexed by boxAlphaIndex, also within 0..4. The default index 0 selects the first label.
	 */
	static final String[] boxAlphaLabels = { "不透明", "90%", "80%", "70%", "60% " };
	int boxAlphaIndex;

	/**
	 * The three overlays are created with the activity but are initialized only by the init and
	 * buildView calls at the end of onCreate.
	 */
	ResultPopup permissionDialog = new ResultPopup();
	ChoicePanel colorPickerPanel = new ChoicePanel();
	ActionSheet alphaPickerPanel = new ActionSheet();
	/**
	 * One listener serves all seven rows. It is given this activity so it can reach the fields and
	 * the refresh methods.
	 */
	LocationItemClickListener itemClickListener = new LocationItemClickListener(
			this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_view_location);

		initTopBar();
		((TextView) findViewById(R.id.top_text)).setText("归属地显示");

		ImageView back = (ImageView) findViewById(R.id.btnBack);
		back.setOnClickListener(new LocationCloseListener(this));

		TextView topBtn = (TextView) findViewById(R.id.top_btn);
		topBtn.setVisibility(LinearLayout.VISIBLE);
		topBtn.setText("预览");
		topBtn.setOnClickListener(new TryClickListener(this));

		prefs = PreferenceManager.getDefaultSharedPreferences(this
				.getApplicationContext());
		// Defaults apply when a key was never saved: both location toggles on, the third toggle
		// and topShow off, text size index 2 (the third label), alpha index 0, and a packed ARGB
		// color.
		incomeEnabled = prefs.getBoolean("incomeLocation", true);
		outgoEnabled = prefs.getBoolean("outgoLocation", true);
		yidongEnabled = prefs.getBoolean("showYidong", false);
		textSizeIndex = prefs.getInt("textSizeIndex", 2);
		boxColor = prefs.getInt("boxColor", 0xff00cc66);
		boxAlphaIndex = prefs.getInt("boxAlphaIndex", 0);
		topShow = prefs.getBoolean("topShow", false);

		topShowRow = (LinearLayout) findViewById(R.id.set_item0);
		// The content view is looked up inside its own row. Every row uses the same set_content
		// id, and a lookup on the whole window would find only one of them.
		topShowCheck = (LinearLayout) topShowRow.findViewById(R.id.set_content);
		incomeRow = (LinearLayout) findViewById(R.id.set_item1);
		incomeCheck = (LinearLayout) incomeRow.findViewById(R.id.set_content);
		outgoRow = (LinearLayout) findViewById(R.id.set_item2);
		outgoCheck = (LinearLayout) outgoRow.findViewById(R.id.set_content);
		yidongRow = (LinearLayout) findViewById(R.id.set_item3);
		yidongCheck = (LinearLayout) yidongRow.findViewById(R.id.set_content);
		textSizeRow = (LinearLayout) findViewById(R.id.set_item4);
		textSizeText = (TextView) textSizeRow.findViewById(R.id.set_content);
		boxColorRow = (LinearLayout) findViewById(R.id.set_item5);
		boxColorView = (TextView) boxColorRow.findViewById(R.id.set_content);
		boxAlphaRow = (LinearLayout) findViewById(R.id.set_item6);
		boxAlphaText = (TextView) boxAlphaRow.findViewById(R.id.set_content);

		topShowRow.setOnClickListener(itemClickListener);
		incomeRow.setOnClickListener(itemClickListener);
		outgoRow.setOnClickListener(itemClickListener);
		yidongRow.setOnClickListener(itemClickListener);
		textSizeRow.setOnClickListener(itemClickListener);
		boxColorRow.setOnClickListener(itemClickListener);
		boxAlphaRow.setOnClickListener(itemClickListener);

		// This runs only after both the preference reads and the view lookups, because each
		// refresh method reads a field and writes to a view.
		refreshTopShowCheck();
		refreshIncomeCheck();
		refreshOutgoCheck();
		refreshYidongCheck();
		refreshTextSizeLabel();
		refreshBoxColor();
		refreshBoxAlphaLabel();

		// Each overlay gets its own listener object bound to this activity, separate from the row
		// listener.
		colorPickerPanel.init(this, new LocationPickListener(this));
		alphaPickerPanel.init(this, new LocationOptionListener(this));
		permissionDialog.buildView(this, new LocationDialogListener(this));
	}

	/**
	 * Paints the checkbox from topShow. When on, it uses the checkbox_bg_1 background with child 1
	 * visible and child 0 hidden; when off, the reverse. INVISIBLE rather than GONE keeps both
	 * children's space, so the row does not shift when toggled. The checkbox must have at least
	 * two children.
	 */
	final void refreshTopShowCheck() {
		if (topShow) {
			topShowCheck.setBackgroundResource(R.drawable.checkbox_bg_1);
			topShowCheck.getChildAt(0).setVisibility(LinearLayout.INVISIBLE);
			topShowCheck.getChildAt(1).setVisibility(LinearLayout.VISIBLE);
		} else {
			topShowCheck.setBackgroundResource(R.drawable.checkbox_bg_2);
			topShowCheck.getChildAt(0).setVisibility(LinearLayout.VISIBLE);
			topShowCheck.getChildAt(1).setVisibility(LinearLayout.INVISIBLE);
		}
	}

	/**
	 * Same two-child checkbox pattern as refreshTopShowCheck, driven by incomeEnabled.
	 */
	final void refreshIncomeCheck() {
		if (incomeEnabled) {
			incomeCheck.setBackgroundResource(R.drawable.checkbox_bg_1);
			incomeCheck.getChildAt(0).setVisibility(LinearLayout.INVISIBLE);
			incomeCheck.getChildAt(1).setVisibility(LinearLayout.VISIBLE);
		} else {
			incomeCheck.setBackgroundResource(R.drawable.checkbox_bg_2);
			incomeCheck.getChildAt(0).setVisibility(LinearLayout.VISIBLE);
			incomeCheck.getChildAt(1).setVisibility(LinearLayout.INVISIBLE);
		}
	}

	/**
	 * Same two-child checkbox pattern, driven by outgoEnabled.
	 */
	final void refreshOutgoCheck() {
		if (outgoEnabled) {
			outgoCheck.setBackgroundResource(R.drawable.checkbox_bg_1);
			outgoCheck.getChildAt(0).setVisibility(LinearLayout.INVISIBLE);
			outgoCheck.getChildAt(1).setVisibility(LinearLayout.VISIBLE);
		} else {
			outgoCheck.setBackgroundResource(R.drawable.checkbox_bg_2);
			outgoCheck.getChildAt(0).setVisibility(LinearLayout.VISIBLE);
			outgoCheck.getChildAt(1).setVisibility(LinearLayout.INVISIBLE);
		}
	}

	/**
	 * Same two-child checkbox pattern, driven by yidongEnabled.
	 */
	final void refreshYidongCheck() {
		if (yidongEnabled) {
			yidongCheck.setBackgroundResource(R.drawable.checkbox_bg_1);
			yidongCheck.getChildAt(0).setVisibility(LinearLayout.INVISIBLE);
			yidongCheck.getChildAt(1).setVisibility(LinearLayout.VISIBLE);
		} else {
			yidongCheck.setBackgroundResource(R.drawable.checkbox_bg_2);
			yidongCheck.getChildAt(0).setVisibility(LinearLayout.VISIBLE);
			yidongCheck.getChildAt(1).setVisibility(LinearLayout.INVISIBLE);
		}
	}

	/**
	 * Shows the label at textSizeIndex. For example, the default 2 shows the third of the five
	 * entries.
	 */
	final void refreshTextSizeLabel() {
		textSizeText.setText(textSizeLabels[textSizeIndex]);
	}

	/**
	 * Recolors the swatch by changing the fill of its background drawable. The swatch's background
	 * must be a GradientDrawable, or the cast throws ClassCastException.
	 */
	final void refreshBoxColor() {
		GradientDrawable gradientDrawable = (GradientDrawable) boxColorView
				.getBackground();
		gradientDrawable.setColor(boxColor);
	}

	/**
	 * Same lookup as the size label, using boxAlphaIndex; for example, index 1 shows the second
	 * entry.
	 */
	final void refreshBoxAlphaLabel() {
		boxAlphaText.setText(boxAlphaLabels[boxAlphaIndex]);
	}

	// 返回键先关闭已显示的弹出层，非按下事件直接消费
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only key-down events are handled here. Every non-down event, including the back key's
		// key-up, goes on to the default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				// Overlays are checked in a fixed order: dialog, then color picker, then alpha
				// picker. Only the first one found showing is hidden, so each press closes a
				// single layer.
				if (permissionDialog.container.isShown()) {
					permissionDialog.hide();
					return true;
				}
				if (colorPickerPanel.container.isShown()) {
					colorPickerPanel.hide();
					return true;
				}
				if (alphaPickerPanel.container.isShown()) {
					alphaPickerPanel.hide();
					return true;
				}
				// With no overlay showing, the press closes the activity. Returning true keeps the
				// default back handling from also running.
				this.finish();
				return true;
			// Every other key keeps its default behavior.
			default:
				return super.dispatchKeyEvent(event);
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Writes all seven fields under the keys onCreate reads, so a value saved here is what the
	 * next onCreate loads. commit writes synchronously on the calling thread, and its boolean
	 * result is not checked.
	 */
	final void saveSettings() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("incomeLocation", incomeEnabled);
		editor.putBoolean("outgoLocation", outgoEnabled);
		editor.putBoolean("showYidong", yidongEnabled);
		editor.putInt("textSizeIndex", textSizeIndex);
		editor.putInt("boxColor", boxColor);
		editor.putInt("boxAlphaIndex", boxAlphaIndex);
		editor.putBoolean("topShow", topShow);
		editor.commit();
	}

	/**
	 * The same three-item notice is shown on every API level. Only the first argument and the
	 * button text differ: 0 with a button about turning on the overlay permission from API 23 up,
	 * and 1 with an acknowledgment button below that.
	 */
	final void showPermissionNotice() {
		if (Build.VERSION.SDK_INT >= 23) {
			permissionDialog
					.show(0,
							"用户须知",
							"1、本软件所需权限：显示悬浮窗、自启动。\n"
									+ "2、权限一般在系统的“安全中心”或者“手机管家”里开启，不懂如何赋予软件权限，可在关于软件里查看使用帮助。\n"
									+ "3、把本软件加入内存清理白名单。", "安卓6.0开启悬浮窗权限");
		} else {
			permissionDialog
					.show(1,
							"用户须知",
							"1、本软件所需权限：显示悬浮窗、自启动。\n"
									+ "2、权限一般在系统的“安全中心”或者“手机管家”里开启，不懂如何赋予软件权限，可在关于软件里查看使用帮助。\n"
									+ "3、把本软件加入内存清理白名单。", "知道了");
		}
	}

	// 安卓6.0及以上打开悬浮窗权限设置页
	final void requestOverlayPermission() {
		// ACTION_MANAGE_OVERLAY_PERMISSION exists only from API 23, so on older devices this
		// method does nothing. The package: URI names the package whose overlay-permission page is
		// opened.
		if (Build.VERSION.SDK_INT >= 23) {
			Intent intent = new Intent(
					Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri
							.parse("package:com.gg.selnovia"));
			startActivity(intent);
		}
	}
}
