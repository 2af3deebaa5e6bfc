/*
 * Edits the notification-flash settings. onCreate loads a flash toggle, a blink mode, three
 * timings, a lock-screen-only flag and a 24-character selection string from the default
 * preferences. It then wires six rows to one row listener and 24 numbered item views to a toggle
 * listener. Values are shown by the refresh methods and the item loop, and they reach storage only
 * through saveSettings. onResume rechecks the accessibility-based help service each time the
 * screen returns. onPause cancels the preview notification that showPreviewNotification posts
 * under the same id.
 */
package com.selnovia;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SetNotifyActivity extends BaseActivity {

	LinearLayout helpServiceRow;
	LinearLayout helpServiceCheck;
	LinearLayout shanNotifyRow;
	LinearLayout shanNotifyCheck;
	LinearLayout shanModeRow;
	TextView shanModeText;
	LinearLayout patternRow;
	LinearLayout onlyLockRow;
	LinearLayout onlyLockCheck;
	LinearLayout ruleRow;

	/**
	 * Same default preferences store as the other settings screens. The keys here end in _n, which
	 * keeps them apart from the incoming-flash screen's keys that share the same base names.
	 */
	SharedPreferences prefs;
	boolean shanNotifyEnabled;
	int shanMode;
	int shanOpenTime;
	int shanCloseTime;
	int shanCaoTime;
	boolean onlyLockShan;
	/**
	 * Holds one character per item view, with '1' marking a selected item. It must have at least
	 * 24 characters, one for each entry in itemIds, or the loop in onCreate throws
	 * StringIndexOutOfBoundsException.
	 */
	String pointCao;
	boolean helpServiceEnabled;

	/**
	 * Indexed by shanMode, which must stay within 0..3. Index 3, the custom entry, is drawn in
	 * checkedColor.
	 */
	static final String[] blinkPatternLabels = { "闪……闪", "闪闪……闪闪",
			"闪闪闪……闪闪闪", "自定义" };
	/**
	 * Twenty-four views, each one's array position being its index into pointCao.
	 */
	static final int[] itemIds = { R.id.item_0, R.id.item_1, R.id.item_2,
			R.id.item_3, R.id.item_4, R.id.item_5, R.id.item_6, R.id.item_7,
			R.id.item_8, R.id.item_9, R.id.item_10, R.id.item_11, R.id.item_12,
			R.id.item_13, R.id.item_14, R.id.item_15, R.id.item_16,
			R.id.item_17, R.id.item_18, R.id.item_19, R.id.item_20,
			R.id.item_21, R.id.item_22, R.id.item_23 };
	/**
	 * Loaded in onCreate before any refresh method or the item loop uses them.
	 */
	int checkedColor;
	int normalColor;

	/**
	 * Shared by all 24 item views; each view carries its position as its tag.
	 */
	NotifyColorToggleListener itemClickListener = new NotifyColorToggleListener(
			this);
	ActionSheet modePickerPanel = new ActionSheet();
	SimpleSettingsPanel timeRangePanel = new SimpleSettingsPanel();
	SetNotifyClickListener rowClickListener = new SetNotifyClickListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_view_notify);

		initTopBar();
		((TextView) findViewById(R.id.top_text)).setText("通知闪光");

		ImageView back = (ImageView) findViewById(R.id.btnBack);
		back.setOnClickListener(new NotifyCloseListener(this));

		TextView topBtn = (TextView) findViewById(R.id.top_btn);
		topBtn.setVisibility(LinearLayout.VISIBLE);
		topBtn.setText("预览");
		topBtn.setOnClickListener(new NotifyPreviewListener(this));

		checkedColor = getResources().getColor(R.color.check_ed);
		normalColor = getResources().getColor(R.color.main_content);
		prefs = PreferenceManager.getDefaultSharedPreferences(this
				.getApplicationContext());
		shanNotifyEnabled = prefs.getBoolean("shanNotify", false);
		shanMode = prefs.getInt("shanMode_n", 1);
		// Timing defaults come from StrobeSettingsPanel.defaults, indices 0 to 2. These are the
		// same indices the incoming-flash screen reads.
		shanOpenTime = prefs.getInt("shanOpenTime_n", StrobeSettingsPanel.defaults[0]);
		shanCloseTime = prefs.getInt("shanCloseTime_n", StrobeSettingsPanel.defaults[1]);
		shanCaoTime = prefs.getInt("shanCaoTime_n", StrobeSettingsPanel.defaults[2]);
		onlyLockShan = prefs.getBoolean("onlyLockShan_n", false);
		// The default is 24 zeros, so no item starts selected.
		pointCao = prefs.getString("pointCao_n", "000000000000000000000000");

		helpServiceRow = (LinearLayout) findViewById(R.id.set_item0);
		helpServiceCheck = (LinearLayout) helpServiceRow
				.findViewById(R.id.set_content);
		shanNotifyRow = (LinearLayout) findViewById(R.id.set_item1);
		shanNotifyCheck = (LinearLayout) shanNotifyRow
				.findViewById(R.id.set_content);
		shanModeRow = (LinearLayout) findViewById(R.id.set_item2);
		shanModeText = (TextView) shanModeRow.findViewById(R.id.set_content);
		// patternRow and ruleRow have no state to paint, so only their row views are kept.
		patternRow = (LinearLayout) findViewById(R.id.set_item3);
		onlyLockRow = (LinearLayout) findViewById(R.id.set_item4);
		onlyLockCheck = (LinearLayout) onlyLockRow.findViewById(R.id.set_content);
		ruleRow = (LinearLayout) findViewById(R.id.set_item5);

		helpServiceRow.setOnClickListener(rowClickListener);
		shanNotifyRow.setOnClickListener(rowClickListener);
		shanModeRow.setOnClickListener(rowClickListener);
		patternRow.setOnClickListener(rowClickListener);
		onlyLockRow.setOnClickListener(rowClickListener);
		ruleRow.setOnClickListener(rowClickListener);

		refreshShanNotifyCheck();
		refreshShanModeText();
		refreshOnlyLockCheck();

		// For example, if pointCao starts with "10", item 0 is drawn in checkedColor, bold, at 22
		// sp, and item 1 in normalColor, not bold, at 18 sp.
		for (int i = 0; i < itemIds.length; i++) {
			TextView text = (TextView) findViewById(itemIds[i]);
			// The tag is the position as a boxed Integer, which lets the listener map a tapped
			// view back to its character in pointCao.
			text.setTag(Integer.valueOf(i));
			text.setOnClickListener(itemClickListener);
			if (pointCao.substring(i, i + 1).equals("1")) {
				text.setTextColor(checkedColor);
				text.getPaint().setFakeBoldText(true);
				text.setTextSize(22);
			} else {
				text.setTextColor(normalColor);
				text.getPaint().setFakeBoldText(false);
				text.setTextSize(18);
			}
		}

		modePickerPanel.init(this, new NotifyOptionListener(this));
		timeRangePanel.init(this, "规则自定义（单位：毫秒）",
				new NotifySaveListener(this));
	}

	// 刷新“通知闪光”单选框
	final void refreshShanNotifyCheck() {
		if (shanNotifyEnabled) {
			shanNotifyCheck.setBackgroundResource(R.drawable.checkbox_bg_1);
			shanNotifyCheck.getChildAt(0).setVisibility(LinearLayout.INVISIBLE);
			shanNotifyCheck.getChildAt(1).setVisibility(LinearLayout.VISIBLE);
		} else {
			shanNotifyCheck.setBackgroundResource(R.drawable.checkbox_bg_2);
			shanNotifyCheck.getChildAt(0).setVisibility(LinearLayout.VISIBLE);
			shanNotifyCheck.getChildAt(1).setVisibility(LinearLayout.INVISIBLE);
		}
	}

	// 刷新闪光模式文字
	final void refreshShanModeText() {
		// Throws if shanMode is outside 0..3. For example, the default 1 shows the second label in
		// normalColor.
		shanModeText.setText(blinkPatternLabels[shanMode]);
		if (shanMode == 3) {
			shanModeText.setTextColor(checkedColor);
		} else {
			shanModeText.setTextColor(normalColor);
		}
	}

	// 拦截按键消息事件
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				// The mode picker is checked before the time panel, and one press hides only the
				// first one found showing. This panel exposes its view as layout rather than
				// container.
				if (modePickerPanel.container.isShown()) {
					modePickerPanel.hide();
					return true;
				}
				if (timeRangePanel.layout.isShown()) {
					timeRangePanel.hide();
					return true;
				}
				// With neither panel showing, the press closes the screen and is consumed.
				this.finish();
				return true;
			default:
				return super.dispatchKeyEvent(event);
			}
		}
		return super.dispatchKeyEvent(event);
	}

	// 关闭预览通知
	@Override
	protected void onPause() {
		super.onPause();
		NotificationManager mNM = (NotificationManager) getApplicationContext()
				.getSystemService(NOTIFICATION_SERVICE);
		// Id 3 matches the id showPreviewNotification posts with, so leaving the screen removes
		// the preview. Changing either id means changing the other.
		mNM.cancel(3);
	}

	// 刷新帮助服务状态
	@Override
	protected void onResume() {
		super.onResume();
		CallService.requestRemove(this.getApplicationContext());
		// 帮助服务
		helpServiceEnabled = HelpService
				.isAccessibilityEnabled(this.getApplicationContext());
		if (helpServiceEnabled) {
			helpServiceCheck.setBackgroundResource(R.drawable.checkbox_bg_1);
			helpServiceCheck.getChildAt(0).setVisibility(LinearLayout.INVISIBLE);
			helpServiceCheck.getChildAt(1).setVisibility(LinearLayout.VISIBLE);
		} else {
			helpServiceCheck.setBackgroundResource(R.drawable.checkbox_bg_2);
			helpServiceCheck.getChildAt(0).setVisibility(LinearLayout.VISIBLE);
			helpServiceCheck.getChildAt(1).setVisibility(LinearLayout.INVISIBLE);
		}
	}

	// 发送预览通知
	static void showPreviewNotification(Context context) {
		NotificationManager mNM = (NotificationManager) context
				.getSystemService(NOTIFICATION_SERVICE);
		// Built with Notification.Builder, since setLatestEventInfo was removed from the SDK.
		// Auto-cancel dismisses the notification when it is tapped.
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.icon)
				.setWhen(System.currentTimeMillis())
				.setTicker("预览通知")
				.setContentTitle("预览通知")
				.setContentText("这是一条预览通知")
				.setAutoCancel(true)
				.build();
		mNM.notify(3, notification);
	}

	// 保存“通知闪光”配置
	final void saveSettings() {
		// Writes every loaded field under the _n keys onCreate reads; helpServiceEnabled is not
		// saved. commit is synchronous, and its result is ignored.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("shanNotify", shanNotifyEnabled);
		editor.putInt("shanMode_n", shanMode);
		editor.putInt("shanOpenTime_n", shanOpenTime);
		editor.putInt("shanCloseTime_n", shanCloseTime);
		editor.putInt("shanCaoTime_n", shanCaoTime);
		editor.putBoolean("onlyLockShan_n", onlyLockShan);
		editor.putString("pointCao_n", pointCao);
		editor.commit();
	}

	// 刷新“仅锁屏时闪光”单选框
	final void refreshOnlyLockCheck() {
		// Same two-child checkbox pattern as refreshShanNotifyCheck: checkbox_bg_1 with child 1
		// visible when on, checkbox_bg_2 with child 0 visible when off.
		if (onlyLockShan) {
			onlyLockCheck.setBackgroundResource(R.drawable.checkbox_bg_1);
			onlyLockCheck.getChildAt(0).setVisibility(LinearLayout.INVISIBLE);
			onlyLockCheck.getChildAt(1).setVisibility(LinearLayout.VISIBLE);
		} else {
			onlyLockCheck.setBackgroundResource(R.drawable.checkbox_bg_2);
			onlyLockCheck.getChildAt(0).setVisibility(LinearLayout.VISIBLE);
			onlyLockCheck.getChildAt(1).setVisibility(LinearLayout.INVISIBLE);
		}
	}
}
