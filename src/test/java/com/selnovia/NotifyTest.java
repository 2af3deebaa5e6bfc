/*
 * Robolectric tests for notification flashing: ChooseAppActivity's list of launchable apps,
 * HelpService's decision to strobe the torch on a notification event, and SetNotifyActivity's
 * saved settings. A chosen app is an empty marker file named "~" plus the package under
 * AppUtils.shanCallDir, and cleanDir empties that folder before and after each test. Settings live
 * in the default SharedPreferences under keys such as shanNotify, shanMode_n and the timing keys.
 * HelpService is built and connected by hand and then fed synthetic notification events. strobe
 * counts how often the torch lights until the controller drops its camera and strobe thread.
 */
package com.selnovia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

/** Notification flash, its settings screen and the choice of apps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class NotifyTest {
	Application app = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	NotificationManager nm = (NotificationManager) app.getSystemService("notification");

	@Before
	@After
	public void cleanDir() {
		// listFiles returns null when the folder is absent or is not a directory, and then nothing
		// is deleted. Only top-level entries are removed.
		File[] files = new File(AppUtils.shanCallDir).listFiles();
		if (files != null) for (File f : files) f.delete();
	}

	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// Up to 1000 rounds of 10 ms looper time and 3 ms real sleep. The assertion turns a
		// timeout into a "timed out" failure, and the last idle runs whatever the final round
		// posted.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(3);
		}
		assertTrue("timed out", done.getAsBoolean());
		shadowOf(Looper.getMainLooper()).idle();
	}

	File chosen(String pkg) throws Exception {
		// createNewFile fails if the marker already exists, so each package can be marked only
		// once per test.
		File f = new File(AppUtils.shanCallDir + "~" + pkg);
		f.getParentFile().mkdirs();
		assertTrue("external storage writable", f.createNewFile());
		return f;
	}

	/**
	 * Registers a package with the given label. When launchable, it also adds a Main activity with
	 * a MAIN/LAUNCHER filter; the list test expects com.hidden, which lacks one, to be left out.
	 */
	void install(String pkg, String label, boolean launchable) {
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pkg;
		pi.applicationInfo.nonLocalizedLabel = label;
		shadowOf(app.getPackageManager()).installPackage(pi);
		if (launchable) {
			ComponentName cn = new ComponentName(pkg, pkg + ".Main");
			shadowOf(app.getPackageManager()).addActivityIfNotPresent(cn);
			IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
			f.addCategory(Intent.CATEGORY_LAUNCHER);
			shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, f);
		}
	}

	/**
	 * Sends only a key-down Back and reports whether the activity started finishing.
	 */
	static boolean back(android.app.Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return a.isFinishing();
	}

	@Test
	public void chooseAppListsSortsLoadsIconsAndToggles() throws Exception {
		install("com.alipay", "支付宝", true);
		install("com.baidu", "百度", true);
		install("com.cam", "Camera", true);
		install("com.hidden", "Hidden", false);
		install("com.blank", " ", true);
		chosen("com.alipay");
		// Holding AsyncTask work in a paused executor lets the test check the activity before the
		// load runs. runAll then executes the background part.
		PausedExecutorService bg = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(bg);
		ChooseAppActivity a = Robolectric.buildActivity(ChooseAppActivity.class).setup().get();
		// While the load is pending, Back is ignored.
		assertFalse("Back waits for the load", back(a));
		bg.runAll();
		// Even after the background part ends, the adapter stays empty until the main looper
		// delivers the result.
		assertEquals("rows arrive on the UI thread when the load ends", 0, a.adapter.getCount());
		// Waits until select mode is off, the icon loader is gone, its queue is empty and every
		// entry has a row view.
		idleUntil(() -> !a.selectMode && a.iconLoader == null && a.iconQueue.isEmpty()
				&& a.appList.getChildCount() == a.apps.size());
		// Checked first; built-ins next; 百度 (B) before Camera (C) by its pinyin; a blank label last; not this app.
		String[] labels = {"支付宝", "QQ", "微信", "百度", "Camera", ""};
		assertEquals(labels.length, a.apps.size());
		for (int i = 0; i < labels.length; i++) {
			AppEntry e = (AppEntry) a.apps.get(i);
			AppItemHolder h = (AppItemHolder) a.appList.getChildAt(i).getTag();
			assertEquals(labels[i], h.nameView.getText().toString());
			// Only the first row, backed by the marker file made above, shows the tick.
			assertEquals(i == 0 ? "√" : "", h.checkView.getText().toString());
			assertNotNull(e.icon);
			assertSame("icon in its row", e.icon, h.imageView.getBackground());
		}
		File baidu = new File(AppUtils.shanCallDir + "~com.baidu");
		// Clicking row 3 checks it and creates its marker. Clicking row 0 unchecks it and deletes
		// its marker. The looper is then run until row 3 shows the tick.
		a.appList.performItemClick(a.appList.getChildAt(3), 3, 3);
		a.appList.performItemClick(a.appList.getChildAt(0), 0, 0);
		idleUntil(() -> "√".equals(((AppItemHolder) a.appList.getChildAt(3).getTag()).checkView.getText().toString()));
		assertTrue(baidu.exists());
		assertFalse(new File(AppUtils.shanCallDir + "~com.alipay").exists());
		assertEquals("", ((AppItemHolder) a.appList.getChildAt(0).getTag()).checkView.getText().toString());
		// The static chosenApps set in HelpService picks up the change too.
		assertTrue(HelpService.chosenApps.contains("com.baidu"));
		// Once loading has ended, Back finishes the activity.
		assertTrue("Back leaves once loaded", back(a));
	}

	AccessibilityEvent event(String pkg, Notification n) {
		// Builds the event HelpService listens for, carrying the package and the Notification as
		// parcelable data.
		AccessibilityEvent e = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
		e.setPackageName(pkg);
		e.setParcelableData(n);
		return e;
	}

	Notification note(CharSequence title, CharSequence text) {
		return new Notification.Builder(app).setContentTitle(title).setContentText(text).build();
	}

	HelpService service() {
		// buildService only creates the service, so onServiceConnected is called here as the
		// system would after binding.
		HelpService s = Robolectric.buildService(HelpService.class).create().get();
		s.onServiceConnected();
		return s;
	}

	static boolean started(HelpService s) {
		// The strobe counts as started once the controller has an open thread or a camera.
		return s.shanController.openThread != null || s.shanController.camera != null;
	}

	/** Runs the started strobe to its end; gives the number of times the torch was lit. */
	static int strobe(HelpService s) throws InterruptedException {
		FlashlightController c = s.shanController;
		assertTrue("strobe started", started(s));
		// Single-element arrays let the lambda update the counts. lit counts each change from dark
		// to torch.
		int[] lit = {0};
		boolean[] on = {false};
		idleUntil(() -> {
			boolean torch = false;
			try {
				// The camera may be null or released between polls. Any exception reads as dark.
				torch = "torch".equals(c.camera.getParameters().getFlashMode());
			} catch (Exception e) {
			}
			if (torch && !on[0]) lit[0]++;
			on[0] = torch;
			// Finishes only after at least one flash and once both the camera and the strobe
			// thread are cleared, so the next event starts from an idle controller.
			return lit[0] > 0 && c.camera == null && c.strobeThread == null;
		});
		return lit[0];
	}

	@Test
	public void helpServiceFlashesForChosenAppAndPreview() throws Exception {
		// The mode values come with explicit timings. With shanCaoTime_n 3, each event lights the
		// torch three times, each for 100 ms on and 100 ms off, so strobe returns 3.
		prefs.edit().putBoolean("shanNotify", true).putInt("shanMode", 0).putInt("shanMode_n", 3)
				.putInt("shanOpenTime_n", 100).putInt("shanCloseTime_n", 100).putInt("shanCaoTime_n", 3).commit();
		chosen("com.chosen");
		// Posts the preview notification with id 3. Its event comes from this app's own package,
		// which is not among the chosen apps, yet it still flashes.
		SetNotifyActivity.showPreviewNotification(app);
		HelpService s = service();
		s.onAccessibilityEvent(event(app.getPackageName(), shadowOf(nm).getNotification(3)));
		assertEquals(3, strobe(s));
		s.onAccessibilityEvent(event("com.chosen", note("Tom", "hi")));
		assertEquals(3, strobe(s));
		SpannableString styled = new SpannableString("hi");
		styled.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, 0);
		// A bold StyleSpan over the title and text must not stop the flash.
		s.onAccessibilityEvent(event("com.chosen", note(styled, styled)));
		assertEquals("styled text flashes too", 3, strobe(s));
	}

	@Test
	public void helpServiceStaysDarkForOthersOffHoursScreenOnAndSkippedTexts() throws Exception {
		// Marks com.chosen and the system package android as chosen.
		chosen("com.chosen");
		chosen("android");
		HelpService s = service();
		// shanNotify is unset here, so nothing flashes even for a chosen app.
		s.onAccessibilityEvent(event("com.chosen", note("Tom", "hi")));
		assertFalse("通知闪光 off", started(s));
		prefs.edit().putBoolean("shanNotify", true).commit();
		// Each pair is a package and a text that must not start the strobe. They are an unchosen
		// package, three ongoing or progress texts from a chosen app, and 选择键盘 from the system
		// package.
		String[][] skipped = {{"com.other", "hi"}, {"com.chosen", "正在运行"}, {"com.chosen", "download 5%"},
				{"com.chosen", "正在下载"}, {"android", "选择键盘"}};
		for (String[] c : skipped) {
			s.onAccessibilityEvent(event(c[0], note("Tom", c[1])));
			assertFalse(c[0] + " " + c[1], started(s));
		}
		// pointCao_n holds one character per hour. Setting the current hour and the next one,
		// wrapping 23 to 0, blocks flashing even if the hour ticks over during the test.
		int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		StringBuilder cells = new StringBuilder("000000000000000000000000");
		cells.setCharAt(h, '1');
		cells.setCharAt((h + 1) % 24, '1');
		prefs.edit().putString("pointCao_n", cells.toString()).commit();
		s.onAccessibilityEvent(event("com.chosen", note("Tom", "hi")));
		assertFalse("hour cell set", started(s));
		// With onlyLockShan_n set and the screen interactive, the event is ignored.
		prefs.edit().remove("pointCao_n").putBoolean("onlyLockShan_n", true).commit();
		PowerManager pm = (PowerManager) app.getSystemService("power");
		shadowOf(pm).setIsInteractive(true);
		s.onAccessibilityEvent(event("com.chosen", note("Tom", "hi")));
		assertFalse("screen on", started(s));
		shadowOf(pm).setIsInteractive(false);
		// With the screen off, 下载完成 passes the text checks and starts the strobe.
		s.onAccessibilityEvent(event("com.chosen", note("Tom", "下载完成")));
		assertEquals("default mode 1 lights twice", 2, strobe(s));
		// the folder's path is a file: the service still connects, with no app chosen
		cleanDir();
		// The folder is empty after cleanDir, so delete succeeds, and a plain file then takes its
		// path so listing it fails.
		File dir = new File(AppUtils.shanCallDir);
		assertTrue(dir.delete() && dir.createNewFile());
		try {
			s = service();
			s.onAccessibilityEvent(event("com.chosen", note("Tom", "下载完成")));
			assertFalse("unlistable folder", started(s));
		} finally {
			dir.delete();
		}
	}

	static boolean on(ViewGroup check) {
		return check.getChildAt(1).getVisibility() == View.VISIBLE && check.getChildAt(0).getVisibility() != View.VISIBLE;
	}

	@Test
	public void setNotifyScreenSavesSettingsAndPreviews() throws Exception {
		prefs.edit().putInt("shanOpenTime_n", 300).putInt("shanCloseTime_n", 400).putInt("shanCaoTime_n", 4).commit();
		// Marks HelpService as an enabled accessibility service in secure settings, so the first
		// row shows as on.
		Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
				app.getPackageName() + "/com.selnovia.HelpService");
		ActivityController<SetNotifyActivity> c = Robolectric.buildActivity(SetNotifyActivity.class).setup();
		SetNotifyActivity a = c.get();
		assertTrue("辅助服务 shown on", on(a.helpServiceCheck));
		a.findViewById(R.id.set_item0).performClick();
		assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
		// Rows 1 and 4 turn shanNotify and onlyLockShan_n on from their unset defaults, both on
		// screen and in the preferences.
		a.findViewById(R.id.set_item1).performClick();
		a.findViewById(R.id.set_item4).performClick();
		assertTrue(on(a.shanNotifyCheck) && on(a.onlyLockCheck));
		assertTrue(prefs.getBoolean("shanNotify", false) && prefs.getBoolean("onlyLockShan_n", false));
		a.findViewById(R.id.set_item2).performClick();
		assertTrue(a.modePickerPanel.container.isShown());
		((View) a.modePickerPanel.itemViews.get(0)).performClick();
		assertFalse(a.modePickerPanel.container.isShown());
		assertEquals("闪……闪", a.shanModeText.getText().toString());
		assertEquals(0, prefs.getInt("shanMode_n", -1));
		a.findViewById(R.id.set_item3).performClick();
		SimpleSettingsPanel p = a.timeRangePanel;
		// The panel is prefilled from the saved values 300, 400 and 4.
		assertEquals("300 400 4", p.lightTimeInput.getText() + " " + p.darkTimeInput.getText() + " " + p.blinkCountInput.getText());
		// The OK button is the last child of the panel layout's fourth child.
		ViewGroup form = (ViewGroup) p.layout.getChildAt(3);
		View ok = form.getChildAt(form.getChildCount() - 1);
		// A light time of 99 is rejected with a toast. The panel stays open and the saved value
		// stays 300.
		p.lightTimeInput.setText("99");
		ok.performClick();
		assertEquals("数值不符合，请看提示输入", ShadowToast.getTextOfLatestToast());
		assertTrue(p.layout.isShown());
		assertEquals(300, prefs.getInt("shanOpenTime_n", 0));
		p.lightTimeInput.setText("150");
		p.darkTimeInput.setText("250");
		p.blinkCountInput.setText("5");
		// Valid values close the panel and switch the saved mode to 3, shown as 自定义.
		ok.performClick();
		assertFalse(p.layout.isShown());
		assertEquals("自定义", a.shanModeText.getText().toString());
		assertEquals(3, prefs.getInt("shanMode_n", 0));
		a.findViewById(R.id.set_item5).performClick();
		assertEquals(ChooseAppActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// Tapping cell item_5 gives it checkedColor.
		TextView cell = a.findViewById(R.id.item_5);
		cell.performClick();
		assertEquals(a.checkedColor, cell.getCurrentTextColor());
		// The top button posts the preview notification with id 3.
		a.findViewById(R.id.top_btn).performClick();
		assertEquals("预览通知", shadowOf(nm).getNotification(3).extras.getString(Notification.EXTRA_TITLE));
		// Destroying the screen cancels that preview.
		c.pause().stop().destroy();
		assertNull("leaving cancels the preview", shadowOf(nm).getNotification(3));

		// A fresh instance reads back every choice: the toggles, the mode, the cell colours and
		// the three timings.
		SetNotifyActivity b = Robolectric.buildActivity(SetNotifyActivity.class).setup().get();
		assertTrue(on(b.shanNotifyCheck) && on(b.onlyLockCheck));
		assertEquals("自定义", b.shanModeText.getText().toString());
		assertEquals(b.checkedColor, ((TextView) b.findViewById(R.id.item_5)).getCurrentTextColor());
		assertEquals(b.normalColor, ((TextView) b.findViewById(R.id.item_4)).getCurrentTextColor());
		b.findViewById(R.id.set_item3).performClick();
		assertEquals("150 250 5", b.timeRangePanel.lightTimeInput.getText() + " "
				+ b.timeRangePanel.darkTimeInput.getText() + " " + b.timeRangePanel.blinkCountInput.getText());
	}
}
