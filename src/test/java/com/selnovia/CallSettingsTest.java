/*
 * Robolectric tests that drive the flash settings screen, the call-box location settings screen
 * and the preview screen through clicks, touches and back keys. They check the views, the default
 * SharedPreferences and the CallService that the preview starts. Static helpers read a switch
 * row's on/off state or a value row's text, fill and confirm the strobe panel, and follow the
 * chain from the 预览 button to TryActivity and on to a created and started CallService. Within a
 * test, what earlier clicks saved is what later steps and a second activity instance read back.
 */
package com.selnovia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The 来电闪光 and 归属地显示 settings screens and the TryActivity preview. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CallSettingsTest {
	/**
	 * Parallel arrays: entry i of each gives a switch row, its preference key and the state the
	 * test expects before any click.
	 */
	static final int[] SHAN_ROWS = { R.id.set_item1, R.id.set_item4, R.id.set_item5, R.id.set_item6 };
	static final String[] SHAN_KEYS = { "shanIncome", "onlyLockShan", "shakeOut", "shanOutgo" };
	static final boolean[] SHAN_DEFAULTS = { true, false, true, true };

	/**
	 * The same default store the activities write, so the assertions see exactly what the clicks
	 * saved.
	 */
	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * A switch row's set_content layout holds two children, and child 1 visible means on. The
	 * assert also requires child 0 to be hidden exactly when child 1 shows, so a row showing both
	 * or neither fails.
	 */
	static boolean checked(Activity a, int row) {
		LinearLayout c = (LinearLayout) a.findViewById(row).findViewById(R.id.set_content);
		boolean on = c.getChildAt(1).getVisibility() == View.VISIBLE;
		assertEquals(on, c.getChildAt(0).getVisibility() != View.VISIBLE);
		return on;
	}

	/**
	 * Returns the text of a value row, whose set_content is a TextView rather than the two-child
	 * layout of a switch row.
	 */
	static String value(Activity a, int row) {
		return ((TextView) a.findViewById(row).findViewById(R.id.set_content)).getText().toString();
	}

	/**
	 * Returns the first view under root that findViewsWithText matches. out.get(0) throws when
	 * nothing matches, which fails the test.
	 */
	static View withText(View root, String text) {
		ArrayList<View> out = new ArrayList<View>();
		root.findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
		return out.get(0);
	}

	/**
	 * Fills the four strobe fields in the order light, dark, blink count, pause from v[0] to v[3],
	 * then clicks the panel's 确定 button. v needs at least four entries.
	 */
	static void confirm(StrobeSettingsPanel p, String... v) {
		p.lightTimeInput.setText(v[0]);
		p.darkTimeInput.setText(v[1]);
		p.blinkCountInput.setText(v[2]);
		p.pauseTimeInput.setText(v[3]);
		withText(p.layout, "确定").performClick();
	}

	/**
	 * Builds a one-pointer event at view-local coordinates and dispatches it, then recycles it
	 * because MotionEvent.obtain draws from a pool.
	 */
	static void touch(View v, int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** The screen's 预览 button, then the TryActivity it starts, then the CallService it asks for. */
	static CallService preview(Activity settings) {
		// The 预览 click must start TryActivity. Setup runs its lifecycle, and the service it asked
		// for is then taken from the application's started-service queue.
		settings.findViewById(R.id.top_btn).performClick();
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(TryActivity.class.getName(), next.getComponent().getClassName());
		Robolectric.buildActivity(TryActivity.class, next).setup();
		return service(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	static CallService service(Intent intent) {
		// create followed by startCommand(flags 0, startId 1) stands in for the system handing the
		// intent to a fresh service.
		return Robolectric.buildService(CallService.class, intent).create().startCommand(0, 1).get();
	}

	static boolean boxShown(CallService s) {
		// The box counts as shown only while the window manager shadow still holds floatView among
		// its added views.
		return ((ShadowWindowManagerImpl) Shadow.extract(s.windowManager)).getViews().contains(s.floatView);
	}

	/**
	 * Polls up to 1000 rounds. Each round advances the main looper 20 ms and sleeps 5 ms of real
	 * time, so both looper-posted steps and the camera's worker threads get to run. Returns
	 * torchOn as last seen, which is false if it never lit.
	 */
	static boolean torchLit(FlashlightController c) throws InterruptedException {
		for (int i = 0; i < 1000 && !c.torchOn; i++) {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			Thread.sleep(5);
		}
		return c.torchOn;
	}

	/**
	 * Flips each flash switch, picks mode 2, saves custom strobe values and toggles hour cells. It
	 * then opens a second SetShanActivity to check that every choice is read back.
	 */
	@Test
	public void job5_shanSettingsFlipSaveAndSurviveReopen() {
		SetShanActivity a = Robolectric.buildActivity(SetShanActivity.class).setup().get();
		for (int i = 0; i < SHAN_ROWS.length; i++) {
			assertEquals(SHAN_DEFAULTS[i], checked(a, SHAN_ROWS[i]));
			a.findViewById(SHAN_ROWS[i]).performClick();
			assertEquals(!SHAN_DEFAULTS[i], checked(a, SHAN_ROWS[i]));
			// The default passed to getBoolean is the old state, so the assert also fails when the
			// key was never written.
			assertEquals(!SHAN_DEFAULTS[i], prefs().getBoolean(SHAN_KEYS[i], SHAN_DEFAULTS[i]));
		}
		a.findViewById(R.id.set_item2).performClick();
		assertTrue(a.modePickerPanel.container.isShown());
		((View) a.modePickerPanel.itemViews.get(2)).performClick();
		assertFalse(a.modePickerPanel.container.isShown());
		// Picking item index 2 shows its pattern text on the mode row and stores 2 under shanMode.
		assertEquals("闪闪闪……闪闪闪", value(a, R.id.set_item2));
		assertEquals(2, prefs().getInt("shanMode", -1));
		a.findViewById(R.id.set_item3).performClick();
		StrobeSettingsPanel p = a.timeRangePanel;
		assertTrue(p.isShown());
		// With nothing saved, the panel opens on 100, 200, 2 and 1200.
		assertEquals("100 200 2 1200", p.lightTimeInput.getText() + " " + p.darkTimeInput.getText() + " "
				+ p.blinkCountInput.getText() + " " + p.pauseTimeInput.getText());
		confirm(p, "300", "400", "3", "1500");
		assertFalse(p.isShown());
		assertEquals("已保存", ShadowToast.getTextOfLatestToast());
		// A confirmed custom strobe switches the mode row to 自定义 and shanMode to 3, replacing the
		// mode 2 picked just before.
		assertEquals("自定义", value(a, R.id.set_item2));
		assertEquals(3, prefs().getInt("shanMode", -1));

		TextView cell = (TextView) a.findViewById(R.id.item_7);
		cell.performClick();
		// pointCao holds one character per cell. Tapping item_7 sets index 7 to 1, and only the
		// first 16 characters are compared here.
		assertEquals("0000000100000000", prefs().getString("pointCao", "").substring(0, 16));
		// Density at xxhdpi is 3, so 22 sp comes to 66 px.
		assertEquals(66f, cell.getTextSize(), 0.01f); // 22sp, the checked look
		// Two taps on item_9 turn it on and back off, so the string again has only index 7 set. It
		// is compared here at its full 24 characters.
		a.findViewById(R.id.item_9).performClick();
		a.findViewById(R.id.item_9).performClick();
		assertEquals("000000010000000000000000", prefs().getString("pointCao", ""));

		a.findViewById(R.id.top_btn).performClick();
		// Only the start of TryActivity is checked here; preview() follows that chain further in
		// the location tests.
		assertEquals(TryActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// A fresh instance shares no view state with a, so every value below comes from
		// preferences alone.
		SetShanActivity b = Robolectric.buildActivity(SetShanActivity.class).setup().get();
		for (int i = 0; i < SHAN_ROWS.length; i++) {
			assertEquals(!SHAN_DEFAULTS[i], checked(b, SHAN_ROWS[i]));
		}
		assertEquals("自定义", value(b, R.id.set_item2));
		assertEquals(66f, ((TextView) b.findViewById(R.id.item_7)).getTextSize(), 0.01f);
		// 54 px is 18 sp at density 3, the look of a cell that is not checked.
		assertEquals(54f, ((TextView) b.findViewById(R.id.item_9)).getTextSize(), 0.01f);
		b.findViewById(R.id.set_item3).performClick();
		assertEquals("300", b.timeRangePanel.lightTimeInput.getText().toString());
		assertEquals("1500", b.timeRangePanel.pauseTimeInput.getText().toString());
	}

	/**
	 * Each bad row breaks one field: light 99, dark 99, count 0 or pause 999. Each is refused with
	 * the panel left open, and an empty field gets its own message. Back then closes panels one at
	 * a time before it finishes the activity.
	 */
	@Test
	public void job5_strobePanelRefusesBadValuesAndPanelsCloseFirstOnBack() {
		SetShanActivity a = Robolectric.buildActivity(SetShanActivity.class).setup().get();
		a.findViewById(R.id.set_item3).performClick();
		StrobeSettingsPanel p = a.timeRangePanel;
		String[][] bad = { { "99", "200", "2", "1200" }, { "100", "99", "2", "1200" }, { "100", "200", "0", "1200" },
				{ "100", "200", "2", "999" } };
		for (String[] v : bad) {
			confirm(p, v);
			assertEquals("数值不符合，请看提示输入", ShadowToast.getTextOfLatestToast());
			assertTrue(p.isShown());
		}
		confirm(p, "100", "", "2", "1200");
		assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
		// The refused confirms leave shanMode unset and the mode row at its default pattern text.
		assertFalse(prefs().contains("shanMode"));
		assertEquals("闪闪……闪闪", value(a, R.id.set_item2));

		// The first back press closes the strobe panel, and a press with the mode picker open
		// closes the picker. Only a press with nothing open finishes the activity.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		a.dispatchKeyEvent(back);
		assertFalse(p.isShown());
		a.findViewById(R.id.set_item2).performClick();
		a.modePickerPanel.container.performClick(); // outside the items
		// Closing the picker by tapping outside picks nothing, so shanMode stays absent.
		assertFalse(a.modePickerPanel.container.isShown() || prefs().contains("shanMode"));
		a.findViewById(R.id.set_item2).performClick();
		a.dispatchKeyEvent(back);
		assertFalse(a.modePickerPanel.container.isShown());
		assertFalse(a.isFinishing());
		a.dispatchKeyEvent(back);
		assertTrue(a.isFinishing());
	}

	/**
	 * Flips the three location switches, sets size index 4 and alpha index 2, and picks red on the
	 * color wheel. It then turns on topShow and its permission dialog, and previews the floating
	 * box to check that it carries each setting.
	 */
	@Test
	public void job6_locationSettingsStyleTheCallBox() {
		SetLocationActivity a = Robolectric.buildActivity(SetLocationActivity.class).setup().get();
		int[] rows = { R.id.set_item1, R.id.set_item2, R.id.set_item3 };
		String[] keys = { "incomeLocation", "outgoLocation", "showYidong" };
		boolean[] was = { true, true, false };
		for (int i = 0; i < rows.length; i++) {
			assertEquals(was[i], checked(a, rows[i]));
			a.findViewById(rows[i]).performClick();
			assertEquals(!was[i], checked(a, rows[i]));
			assertEquals(!was[i], prefs().getBoolean(keys[i], was[i]));
		}
		a.findViewById(R.id.set_item1).performClick(); // 来电显示 back on, for the preview box

		a.findViewById(R.id.set_item4).performClick();
		// One picker panel serves both the size row and the alpha row; its title shows which row
		// opened it.
		assertEquals("字体大小", a.alphaPickerPanel.titleView.getText().toString());
		((View) a.alphaPickerPanel.itemViews.get(4)).performClick();
		assertEquals(4, prefs().getInt("textSizeIndex", -1));
		assertEquals("更大", value(a, R.id.set_item4).trim());
		a.findViewById(R.id.set_item6).performClick();
		assertEquals("提示框透明度", a.alphaPickerPanel.titleView.getText().toString());
		((View) a.alphaPickerPanel.itemViews.get(2)).performClick();
		assertEquals(2, prefs().getInt("boxAlphaIndex", -1));
		assertEquals("80%", value(a, R.id.set_item6));

		a.findViewById(R.id.set_item5).performClick();
		assertTrue(a.colorPickerPanel.container.isShown());
		View wheel = a.colorPickerPanel.colorWheel;
		// At 360dp xxhdpi, widthPixels is 1080, so cx is 540 and cy is 540 - 54 = 486. The ring
		// touch at cx * 1.6 lands at x 864.
		float cx = a.getResources().getDisplayMetrics().widthPixels / 2f, cy = cx - cx / 10;
		touch(wheel, MotionEvent.ACTION_DOWN, cx * 1.6f, cy); // on the ring, at red
		touch(wheel, MotionEvent.ACTION_UP, cx * 1.6f, cy);
		// A ring touch alone leaves the panel open, and boxColor is either unset or still the
		// 0xff00cc66 default.
		assertTrue(a.colorPickerPanel.container.isShown());
		assertEquals(0xff00cc66, prefs().getInt("boxColor", 0xff00cc66));
		// Tapping the center commits the last ring color: the panel closes and red is saved.
		touch(wheel, MotionEvent.ACTION_DOWN, cx, cy);
		touch(wheel, MotionEvent.ACTION_UP, cx, cy);
		assertFalse(a.colorPickerPanel.container.isShown());
		assertEquals(Color.RED, prefs().getInt("boxColor", 0));
		TextView swatch = (TextView) a.findViewById(R.id.set_item5).findViewById(R.id.set_content);
		// The swatch's background is a GradientDrawable filled with the saved color.
		assertEquals(Color.RED, ((GradientDrawable) swatch.getBackground()).getColor().getDefaultColor());

		// Turning topShow on saves it at once and opens the permission dialog. Confirming the
		// dialog starts the system overlay permission screen.
		a.findViewById(R.id.set_item0).performClick();
		assertTrue(checked(a, R.id.set_item0));
		assertTrue(prefs().getBoolean("topShow", false));
		ResultPopup dialog = a.permissionDialog;
		assertTrue(dialog.container.isShown());
		dialog.confirmButton.performClick();
		assertFalse(dialog.container.isShown());
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(a).getNextStartedActivity().getAction());

		CallService s = preview(a);
		assertTrue(boxShown(s));
		assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, s.layoutParams.type);
		TextView box = (TextView) s.floatView.getChildAt(0);
		// showYidong was flipped on above, so the carrier 移动 follows the place.
		assertEquals("广东.广州 移动", box.getText().toString());
		// 640 dp at density 3 is 1920 px. 1920 × 0.033 gives 63.36, and the factor 1.2 for size
		// index 4 makes 76.032 px.
		assertEquals(1920 * 0.033f * 1.2f, box.getTextSize(), 0.01f);
		// Alpha index 2 shows as 80%, and 0.8 × 255 = 204 = 0xcc, laid over red's 0xff0000.
		assertEquals(0xccff0000, ((GradientDrawable) box.getBackground()).getColor().getDefaultColor());
		s.hideView();
	}

	/**
	 * Tapping outside the color and alpha panels closes them with nothing saved. Back closes the
	 * permission dialog without finishing the activity, and turning topShow off shows no dialog
	 * and stores false.
	 */
	@Test
	public void job6_panelsDismissWithoutSavingAndTopShowOffNeedsNoNotice() {
		SetLocationActivity a = Robolectric.buildActivity(SetLocationActivity.class).setup().get();
		a.findViewById(R.id.set_item5).performClick();
		a.colorPickerPanel.container.performClick();
		assertFalse(a.colorPickerPanel.container.isShown());
		a.findViewById(R.id.set_item6).performClick();
		a.alphaPickerPanel.container.performClick();
		assertFalse(a.alphaPickerPanel.container.isShown());
		assertFalse(prefs().contains("boxColor") || prefs().contains("boxAlphaIndex"));

		a.findViewById(R.id.set_item0).performClick();
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(a.permissionDialog.container.isShown());
		assertFalse(a.isFinishing());
		a.findViewById(R.id.set_item0).performClick();
		assertFalse(a.permissionDialog.container.isShown());
		// A default of true makes this fail unless false was actually written.
		assertFalse(prefs().getBoolean("topShow", true));
	}

	/**
	 * TryActivity starts CallService itself. Its answer button finishes it, and pausing sends a
	 * second service intent with remove_view that takes the box away and releases the camera. The
	 * reject button also finishes the activity.
	 */
	@Test
	public void job7_tryScreenShowsBoxFlashesAndCloses() throws Exception {
		prefs().edit().putBoolean("showYidong", true).commit();
		ActivityController<TryActivity> tc = Robolectric.buildActivity(TryActivity.class).setup();
		Intent show = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		CallService s = service(show);
		assertTrue(boxShown(s));
		assertEquals("广东.广州 移动", ((TextView) s.floatView.getChildAt(0)).getText().toString());
		assertTrue(torchLit(s.shanController));
		assertEquals(2, s.shanController.blinkCount); // mode 1: two flashes a burst

		withText(tc.get().getWindow().getDecorView(), "接听").performClick();
		assertTrue(tc.get().isFinishing());
		// Robolectric runs no lifecycle steps on finish(), so pause is driven by hand to send the
		// remove intent.
		tc.pause();
		Intent remove = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertTrue(remove.getBooleanExtra("remove_view", false));
		// startId 2 follows the 1 used when this service was started.
		s.onStartCommand(remove, 0, 2);
		assertFalse(boxShown(s));
		// Camera release runs off the main thread, so this polls for up to about 1 s of real time.
		for (int i = 0; i < 200 && s.shanController.camera != null; i++) {
			Thread.sleep(5);
		}
		assertNull(s.shanController.camera);

		TryActivity t2 = Robolectric.buildActivity(TryActivity.class).setup().get();
		withText(t2.getWindow().getDecorView(), "拒绝").performClick();
		assertTrue(t2.isFinishing());
	}

	/**
	 * Mode 3 with saved custom timings reaches the controller unchanged.
	 */
	@Test
	public void job7_previewFlashFollowsModeAndOnlyLock() throws Exception {
		prefs().edit().putInt("shanMode", 3).putInt("shanOpenTime", 300).putInt("shanCloseTime", 400)
				.putInt("shanCaoTime", 3).putInt("shanStopTime", 1500).commit();
		Robolectric.buildActivity(TryActivity.class).setup();
		CallService s = service(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		FlashlightController c = s.shanController;
		assertTrue(torchLit(c));
		assertEquals("300 400 3 1500", c.lightTime + " " + c.darkTime + " " + c.blinkCount + " " + c.pauseTime);
		s.hideView();

		// The preview counts as screen on, so 仅锁屏时闪光 keeps it dark; the box still shows.
		prefs().edit().putBoolean("onlyLockShan", true).commit();
		Robolectric.buildActivity(TryActivity.class).setup();
		CallService s2 = service(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		assertTrue(boxShown(s2));
		// No open thread and no camera means the flash was never started, not merely turned off.
		assertNull(s2.shanController.openThread);
		assertNull(s2.shanController.camera);
		s2.hideView();
	}
}
