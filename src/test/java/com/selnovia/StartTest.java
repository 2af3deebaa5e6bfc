/*
 * Robolectric tests for several parts: StartActivity's tiles and notice dialog, VipPromptOverlay's
 * trial message and window, and the trial check that gates CallService's floating window and
 * HelpService's flash. resumed builds the activity without onCreate, wires the dialog by hand,
 * then runs start, resume and visible and idles the looper. After that, VipPromptOverlay.current
 * holds a prompt added to the activity's WindowManager. StubServer is started before each test,
 * and the static prompt is released after each one. The trial test moves the firstUse preference
 * back or forward to switch the gate.
 */
package com.selnovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

/**
 * Launcher tiles, the 用户须知 dialog, the trial prompt and the trial check. StartActivity.onCreate
 * throws in its package check, so the activity is attached but not created: each test builds only what
 * onCreate would build for its part (the dialog, a tile view), then starts and resumes it as the system does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartTest {
	/**
	 * Entry i is the screen opened by the tile with id 1000 + i. Entry 6 is null because that tile
	 * shows the notice dialog instead.
	 */
	private static final Class<?>[] SCREENS = {SetShanActivity.class, SetNotifyActivity.class, SetLocationActivity.class,
			QueryActivity.class, ChooseAppActivity.class, MoreActivity.class, null, AboutActivity.class};
	/**
	 * The message shown until the server's line arrives: 7 trial days left and the price still
	 * loading.
	 */
	private static final String WAITING = "试用期剩余7天。\n正式版价格获取中，购买请联系：";

	@Before
	public void startStub() throws Exception {
		StubServer.start();
	}

	@After
	public void releasePrompt() {
		VipPromptOverlay.release();
	}

	private static StartActivity resumed() {
		ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class);
		StartActivity activity = controller.get();
		// Does the part of onCreate these tests need: it builds the dialog's views and attaches
		// its listener.
		activity.permissionDialog.buildView(activity, new StartDialogListener(activity));
		controller.start().resume().visible();
		idle();
		return activity;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Lists the views added to this WindowManager, which shows whether the prompt window is
	 * present.
	 */
	private static List<View> windows(Object windowManager) {
		return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
	}

	private static String text(TextView view) {
		return view.getText().toString();
	}

	private static KeyEvent back() {
		return new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
	}

	@Test
	public void tilesOpenTheirScreensAndTheNotice() {
		StartActivity activity = resumed();
		// Eight tiles with ids 1000 to 1007 share the activity's listener, which chooses its
		// action by the view's id.
		for (int i = 0; i < 8; i++) {
			TextView tile = new TextView(activity);
			tile.setId(1000 + i);
			tile.setOnClickListener(activity.menuClickListener);
			tile.performClick();
			Intent started = shadowOf(activity).getNextStartedActivity();
			if (i == 6) {
				assertNull(started);
				assertTrue(activity.permissionDialog.container.isShown());
				assertEquals("用户须知", text(activity.permissionDialog.titleView));
			} else {
				assertEquals(SCREENS[i].getName(), started.getComponent().getClassName());
			}
		}
	}

	@Test
	public void noticeButtonOpensOverlaySettingsAndBackClosesNoticeThenFinishes() {
		StartActivity activity = resumed();
		VipPromptOverlay prompt = VipPromptOverlay.current;
		activity.showPermissionNotice();
		// Confirming hides the dialog and opens the overlay-permission settings for the app's
		// package.
		activity.permissionDialog.confirmButton.performClick();
		assertFalse(activity.permissionDialog.container.isShown());
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
		assertEquals("package:com.gg.selnovia", settings.getDataString());

		activity.showPermissionNotice();
		View decor = activity.getWindow().getDecorView();
		// The first Back closes only the notice and keeps the prompt. The second finishes the
		// activity and removes the prompt window.
		decor.dispatchKeyEvent(back());
		assertFalse(activity.permissionDialog.container.isShown());
		assertFalse(activity.isFinishing());
		assertTrue(windows(activity.getWindowManager()).contains(prompt.rootView));
		decor.dispatchKeyEvent(back());
		assertTrue(activity.isFinishing());
		assertFalse(windows(activity.getWindowManager()).contains(prompt.rootView));
	}

	@Test
	public void promptShowsTrialStateAndFillsTheServerLine() throws Exception {
		StartActivity activity = resumed();
		VipPromptOverlay prompt = VipPromptOverlay.current;
		assertTrue(windows(activity.getWindowManager()).contains(prompt.rootView));
		assertTrue(prompt.rootView.hasFocus());
		// Polls up to 100 times at 50 ms, idling each round so a fetched line posted to the main
		// thread is applied.
		for (int i = 0; i < 100 && text(prompt.qqView).contains("获取中"); i++) {
			Thread.sleep(50);
			idle();
		}
		// The three comma-separated fields of the server's line fill the two contact views and the
		// price part of the message.
		assertEquals("QQ：12345678", text(prompt.deviceIdView));
		assertEquals("微信：selnovia_vip", text(prompt.qqView));
		assertEquals("试用期剩余7天。\n正式版价格：15元，购买请联系：", text(prompt.messageView));
	}

	@Test
	public void promptKeepsFirstTextsWithoutServerOrWithMalformedLine() {
		StubServer.stop();
		resumed();
		VipPromptOverlay prompt = VipPromptOverlay.current;
		prompt.run(); // the fetch its thread runs: nothing listens, so no line arrives
		String[] malformed = {"QQ12345678,微信selnovia_vip,15元", "QQ12345678,微信selnovia_vip", "Q,微信selnovia_vip,15"};
		for (String line : malformed) {
			// Each malformed line is delivered as a what-1 message, the way a fetched line would
			// arrive. The views must keep their first texts.
			prompt.handler.sendMessage(prompt.handler.obtainMessage(1, line));
		}
		idle();
		assertEquals("QQ：获取中", text(prompt.deviceIdView));
		assertEquals("微信：获取中", text(prompt.qqView));
		assertEquals(WAITING, text(prompt.messageView));
	}

	@Test
	public void backFadesThePromptOutAndReleaseRemovesItAtOnce() {
		StartActivity activity = resumed();
		Object wm = activity.getWindowManager();
		VipPromptOverlay prompt = VipPromptOverlay.current;
		// Back is consumed and starts a fade. The window stays until 400 ms of looper time pass,
		// after which it is removed and current is cleared.
		assertTrue(prompt.rootView.dispatchKeyEvent(back()));
		assertTrue(windows(wm).contains(prompt.rootView));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertFalse(windows(wm).contains(prompt.rootView));
		assertNull(VipPromptOverlay.current);

		VipPromptOverlay.show(activity);
		prompt = VipPromptOverlay.current;
		assertTrue(windows(wm).contains(prompt.rootView));
		// release removes the window at once, with no fade.
		VipPromptOverlay.release();
		assertFalse(windows(wm).contains(prompt.rootView));
	}

	private static AccessibilityEvent previewNotification(Application app) {
		AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
		// Uses the app's own package with the preview title and text, so the flash does not depend
		// on a chosen app.
		event.setPackageName("com.gg.selnovia");
		event.setParcelableData(new Notification.Builder(app).setContentTitle("预览通知").setContentText("这是一条预览通知").build());
		return event;
	}

	private static HelpService notifiedHelpService(Application app) {
		HelpService help = Robolectric.buildService(HelpService.class).create().get();
		help.onServiceConnected();
		help.onAccessibilityEvent(previewNotification(app));
		return help;
	}

	@Test
	public void trialGatesCallAndNotificationFlashing() {
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		prefs.edit().putBoolean("shanNotify", true).commit();
		long before = System.currentTimeMillis();
		// The first check stores the current time as firstUse, which starts the trial.
		assertTrue(VipPromptOverlay.isTrialActive(app));
		assertTrue(prefs.getLong("firstUse", 0) >= before);

		// During the trial, the request starts CallService, and its start command adds floatView.
		CallService.requestShow(app, true, "13800138000", "试用", false);
		CallService call = Robolectric.buildService(CallService.class, shadowOf(app).getNextStartedService())
				.create().startCommand(0, 1).get();
		assertTrue(windows(call.windowManager).contains(call.floatView));
		FlashlightController flash = notifiedHelpService(app).shanController;
		assertTrue(flash.openThread != null || flash.camera != null);
		// Stops the strobe so the later check sees only the effect of the expired trial.
		flash.stop();

		// firstUse is moved back by TRIAL_MILLIS plus one minute, so the trial has ended.
		prefs.edit().putLong("firstUse", System.currentTimeMillis() - VipPromptOverlay.TRIAL_MILLIS - 60000).commit();
		assertFalse(VipPromptOverlay.isTrialActive(app));
		CallService.requestShow(app, true, "13800138000", "试用", false);
		// The same service instance gets the new start command and now shows no window.
		call.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
		assertFalse(windows(call.windowManager).contains(call.floatView));
		flash = notifiedHelpService(app).shanController;
		assertTrue(flash.openThread == null && flash.camera == null);
		// get() builds the activity without creating it. show is then called directly and reports
		// the ended trial.
		Activity activity = Robolectric.buildActivity(StartActivity.class).get();
		VipPromptOverlay.show(activity);
		assertTrue(text(VipPromptOverlay.current.messageView).startsWith("试用期已结束"));

		// A firstUse one day in the future also counts as inactive.
		prefs.edit().putLong("firstUse", System.currentTimeMillis() + VipPromptOverlay.DAY_MILLIS).commit();
		assertFalse(VipPromptOverlay.isTrialActive(app));
	}
}
