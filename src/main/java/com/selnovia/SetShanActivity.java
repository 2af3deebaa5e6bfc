/*
 * Edits the incoming-call flash settings. onCreate reads ten values from the default preferences,
 * under keys without the _n suffix that the notification-flash screen uses. It wires six rows to
 * one row listener and 24 numbered item views to a toggle listener, then paints every row and item
 * from the fields. The fields are the working copy and reach storage only through saveSettings.
 * The back key hides the mode picker, then the strobe timing panel, before it closes the screen.
 */
package com.selnovia;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SetShanActivity extends BaseActivity {

	LinearLayout incomeRow;
	LinearLayout incomeCheck;
	LinearLayout shanModeRow;
	TextView shanModeText;
	/**
	 * timeRow has no content view to paint; its taps go to the shared row listener like the other
	 * rows.
	 */
	LinearLayout timeRow;
	LinearLayout outgoRow;
	LinearLayout outgoCheck;
	LinearLayout shakeOutRow;
	LinearLayout shakeOutCheck;
	LinearLayout onlyLockRow;
	LinearLayout onlyLockCheck;

	SharedPreferences prefs;
	boolean incomeEnabled;
	int shanMode;
	int shanOpenTime;
	int shanCloseTime;
	int shanCaoTime;
	int shanStopTime;
	boolean onlyLockShan;
	boolean shakeOut;
	/**
	 * One character per item view, with '1' marking a selected item. It needs at least 24
	 * characters to match itemIds, or the loop in onCreate throws.
	 */
	String pointCao;
	boolean shanOutgo;

	/**
	 * Indexed by shanMode within 0..3. Index 3 is the custom entry and is drawn in checkedColor.
	 */
	static final String[] blinkPatternLabels = { "闪……闪", "闪闪……闪闪",
			"闪闪闪……闪闪闪", "自定义" };
	/**
	 * Array position equals the item's index into pointCao and the tag set on its view.
	 */
	static final int[] itemIds = { R.id.item_0, R.id.item_1, R.id.item_2,
			R.id.item_3, R.id.item_4, R.id.item_5, R.id.item_6, R.id.item_7,
			R.id.item_8, R.id.item_9, R.id.item_10, R.id.item_11, R.id.item_12,
			R.id.item_13, R.id.item_14, R.id.item_15, R.id.item_16,
			R.id.item_17, R.id.item_18, R.id.item_19, R.id.item_20,
			R.id.item_21, R.id.item_22, R.id.item_23 };
	int checkedColor;
	int normalColor;

	/**
	 * One toggle listener shared by all 24 item views, which tell it apart by their Integer tags.
	 */
	DigitToggleListener itemClickListener = new DigitToggleListener(this);
	ActionSheet modePickerPanel = new ActionSheet();
	/**
	 * This timing panel's defaults array also seeds the four timing fields. The back key checks
	 * its visibility directly, not through a container field.
	 */
	StrobeSettingsPanel timeRangePanel = new StrobeSettingsPanel();
	SetShanClickListener rowClickListener = new SetShanClickListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_view_income_shan);

		initTopBar();
		((TextView) findViewById(R.id.top_text)).setText("来电闪光");

		ImageView back = (ImageView) findViewById(R.id.btnBack);
		back.setOnClickListener(new FinishOnClickListener(this));

		TextView topBtn = (TextView) findViewById(R.id.top_btn);
		topBtn.setVisibility(LinearLayout.VISIBLE);
		topBtn.setText("预览");
		topBtn.setOnClickListener(new TryClickListener(this));

		// Both colors must be loaded before refreshShanModeText and the item loop run.
		checkedColor = getResources().getColor(R.color.check_ed);
		normalColor = getResources().getColor(R.color.main_content);
		prefs = PreferenceManager.getDefaultSharedPreferences(this
				.getApplicationContext());
		// Defaults when nothing was saved: incoming flash, shakeOut and outgoing flash on,
		// lock-only off, mode index 1, and no items selected.
		incomeEnabled = prefs.getBoolean("shanIncome", true);
		shanMode = prefs.getInt("shanMode", 1);
		shanOpenTime = prefs.getInt("shanOpenTime", StrobeSettingsPanel.defaults[0]);
		shanCloseTime = prefs.getInt("shanCloseTime", StrobeSettingsPanel.defaults[1]);
		shanCaoTime = prefs.getInt("shanCaoTime", StrobeSettingsPanel.defaults[2]);
		// Only this screen stores a fourth timing value, taken from defaults[3].
		shanStopTime = prefs.getInt("shanStopTime", StrobeSettingsPanel.defaults[3]);
		onlyLockShan = prefs.getBoolean("onlyLockShan", false);
		shakeOut = prefs.getBoolean("shakeOut", true);
		pointCao = prefs.getString("pointCao", "000000000000000000000000");
		shanOutgo = prefs.getBoolean("shanOutgo", true);

		// Rows here are numbered from set_item1 to set_item6; the outgoing-flash row is the last,
		// set_item6.
		incomeRow = (LinearLayout) findViewById(R.id.set_item1);
		incomeCheck = (LinearLayout) incomeRow.findViewById(R.id.set_content);
		shanModeRow = (LinearLayout) findViewById(R.id.set_item2);
		shanModeText = (TextView) shanModeRow.findViewById(R.id.set_content);
		timeRow = (LinearLayout) findViewById(R.id.set_item3);
		onlyLockRow = (LinearLayout) findViewById(R.id.set_item4);
		onlyLockCheck = (LinearLayout) onlyLockRow
				.findViewById(R.id.set_content);
		shakeOutRow = (LinearLayout) findViewById(R.id.set_item5);
		shakeOutCheck = (LinearLayout) shakeOutRow
				.findViewById(R.id.set_content);
		outgoRow = (LinearLayout) findViewById(R.id.set_item6);
		outgoCheck = (LinearLayout) outgoRow.findViewById(R.id.set_content);

		incomeRow.setOnClickListener(rowClickListener);
		shanModeRow.setOnClickListener(rowClickListener);
		timeRow.setOnClickListener(rowClickListener);
		onlyLockRow.setOnClickListener(rowClickListener);
		shakeOutRow.setOnClickListener(rowClickListener);
		outgoRow.setOnClickListener(rowClickListener);

		// Runs after the preference reads and view lookups, since each refresh reads a field and
		// writes to a view.
		refreshIncomeCheck();
		refreshShanModeText();
		refreshOnlyLockCheck();
		refreshShakeOutCheck();
		refreshOutgoCheck();

		// For example, with pointCao "0100…", item 1 is drawn bold in checkedColor at 22 sp, and
		// items 0, 2 and 3 plain in normalColor at 18 sp.
		for (int i = 0; i < itemIds.length; i++) {
			TextView text = (TextView) findViewById(itemIds[i]);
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

		// Both panels are initialized last, each with its own listener bound to this activity.
		modePickerPanel.init(this, new SetShanPickListener(this));
		timeRangePanel.init(this, "规则自定义（单位：毫秒）",
				new SetShanSaveListener(this));
	}

	// 刷新“来电闪光”单选框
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

	// 刷新闪光模式文字
	final void refreshShanModeText() {
		// Throws for shanMode outside 0..3. For example, mode 3 shows the last label in
		// checkedColor.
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
				// The mode picker is checked before the timing panel, and one press hides only the
				// first one found showing.
				if (modePickerPanel.container.isShown()) {
					modePickerPanel.hide();
					return true;
				}
				if (timeRangePanel.isShown()) {
					timeRangePanel.hide();
					return true;
				}
				// With no panel showing, the press closes the screen and is consumed.
				this.finish();
				return true;
			default:
				return super.dispatchKeyEvent(event);
			}
		}
		return super.dispatchKeyEvent(event);
	}

	// 保存“来电闪光”配置
	final void saveSettings() {
		// Writes all ten fields under the same keys onCreate reads, including shanStopTime, which
		// only this screen stores. commit is synchronous, and its result is ignored.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("shanIncome", incomeEnabled);
		editor.putInt("shanMode", shanMode);
		editor.putInt("shanOpenTime", shanOpenTime);
		editor.putInt("shanCloseTime", shanCloseTime);
		editor.putInt("shanCaoTime", shanCaoTime);
		editor.putInt("shanStopTime", shanStopTime);
		editor.putBoolean("onlyLockShan", onlyLockShan);
		editor.putBoolean("shakeOut", shakeOut);
		editor.putString("pointCao", pointCao);
		editor.putBoolean("shanOutgo", shanOutgo);
		editor.commit();
	}

	// 刷新shakeOut设置单选框
	final void refreshShakeOutCheck() {
		// Same two-child checkbox pattern as refreshIncomeCheck, driven by shakeOut.
		if (shakeOut) {
			shakeOutCheck.setBackgroundResource(R.drawable.checkbox_bg_1);
			shakeOutCheck.getChildAt(0).setVisibility(LinearLayout.INVISIBLE);
			shakeOutCheck.getChildAt(1).setVisibility(LinearLayout.VISIBLE);
		} else {
			shakeOutCheck.setBackgroundResource(R.drawable.checkbox_bg_2);
			shakeOutCheck.getChildAt(0).setVisibility(LinearLayout.VISIBLE);
			shakeOutCheck.getChildAt(1).setVisibility(LinearLayout.INVISIBLE);
		}
	}

	// 刷新“仅锁屏时闪光”单选框
	final void refreshOnlyLockCheck() {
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

	// 刷新“呼出电话时闪光”单选框
	final void refreshOutgoCheck() {
		// Driven by shanOutgo, not by incomeEnabled, even though it paints the outgoing-call row
		// with the same two-child pattern.
		if (shanOutgo) {
			outgoCheck.setBackgroundResource(R.drawable.checkbox_bg_1);
			outgoCheck.getChildAt(0).setVisibility(LinearLayout.INVISIBLE);
			outgoCheck.getChildAt(1).setVisibility(LinearLayout.VISIBLE);
		} else {
			outgoCheck.setBackgroundResource(R.drawable.checkbox_bg_2);
			outgoCheck.getChildAt(0).setVisibility(LinearLayout.VISIBLE);
			outgoCheck.getChildAt(1).setVisibility(LinearLayout.INVISIBLE);
		}
	}
}
