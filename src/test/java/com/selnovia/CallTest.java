/*
 * Robolectric tests that push phone-state and outgoing-call broadcasts through CallReceiver into a
 * single CallService. They check the floating box in the window manager shadow and the
 * FlashlightController's camera and threads. deliver() builds the service on the first intent and
 * feeds it later intents with rising start ids, so all calls in a test share one service, its box
 * and its controller. The waits mix real sleeps with main-looper idling, because the camera opens
 * and releases on worker threads that report back through the main looper. tearDown destroys the
 * service and waits until the controller has let go of its camera and threads.
 */
package com.selnovia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

/** The call box and the call flash, driven through CallReceiver and CallService. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CallTest {
	/**
	 * sc and svc stay null until the first deliver(); startId counts the start commands sent so
	 * far.
	 */
	Application app = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	ServiceController<CallService> sc;
	CallService svc;
	int startId;

	@Before
	public void setUp() throws Exception {
		// Each test starts the stub server and empties the self-location directory, so results
		// saved by an earlier test cannot answer this test's lookups.
		StubServer.start();
		File dir = new File(QueryActivity.selfLocationDir);
		for (File f : dir.exists() ? dir.listFiles() : new File[0]) f.delete();
	}

	@After
	public void tearDown() {
		// Only tests that delivered an intent have a service to destroy. The wait keeps a worker
		// thread from running on into the next test.
		if (sc != null) {
			sc.destroy();
			FlashlightController c = svc.shanController;
			until(() -> c.camera == null && c.openThread == null && c.releaseThread == null);
		}
	}

	/** The system's part: the broadcast reaches CallReceiver, the service gets the intent it asked for. */
	void deliver(Intent intent) {
		// The receiver must start CallService; the intent it passed is read back from the
		// application's started-service queue.
		new CallReceiver().onReceive(app, intent);
		Intent start = shadowOf(app).getNextStartedService();
		// The first intent creates the service. Later ones replace the controller's intent, so the
		// same instance gets onStartCommand again with the next start id.
		if (sc == null) {
			sc = Robolectric.buildService(CallService.class, start).create();
			svc = sc.get();
		} else {
			sc.withIntent(start);
		}
		sc.startCommand(0, ++startId);
	}

	void phone(int state, String number) {
		// The shadowed call state is set before the broadcast, so code reading TelephonyManager
		// during delivery sees the new state.
		shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(state);
		deliver(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
	}

	void ring(String number) {
		phone(TelephonyManager.CALL_STATE_RINGING, number);
	}

	void hangUp() {
		// Waits until the flash has fully let go, so the next ring starts from an idle controller.
		phone(TelephonyManager.CALL_STATE_IDLE, null);
		FlashlightController c = svc.shanController;
		until(() -> c.camera == null && c.openThread == null && c.releaseThread == null);
	}

	boolean boxShown() {
		return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews().contains(svc.floatView);
	}

	String boxText() {
		return ((TextView) svc.floatView.getChildAt(0)).getText().toString();
	}

	boolean flashStarted() {
		// A flash counts as started as soon as the open thread exists, before the camera is
		// available.
		return svc.shanController.openThread != null || svc.shanController.camera != null;
	}

	boolean strobing() {
		return svc.shanController.strobeThread != null;
	}

	static String mode(Camera cam) {
		return cam.getParameters().getFlashMode();
	}

	/** Waits (bounded, real time) while the main looper runs what is due. */
	static void until(BooleanSupplier done) {
		// Fails after 8 s of real time. Each round runs the main-looper tasks that are due, then
		// sleeps 5 ms so the worker threads can progress.
		long end = System.currentTimeMillis() + 8000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			try { Thread.sleep(5); } catch (InterruptedException e) { }
		}
	}

	/** The camera opens on its thread and reports after 200 ms; then the torch lights. */
	static Camera awaitTorch(FlashlightController c) {
		assertTrue("flash started", c.openThread != null || c.camera != null);
		until(() -> c.openThread == null);
		// The 200 ms are on the main looper's clock, so that clock is advanced explicitly rather
		// than slept through.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Camera cam = c.camera;
		until(() -> "torch".equals(mode(cam)));
		return cam;
	}

	static void awaitReleased(Camera cam) {
		// Requires both a released camera and a final flash mode of off.
		until(() -> shadowOf(cam).isReleased());
		assertEquals("off", mode(cam));
	}

	/**
	 * Custom mode 3 timings reach the controller as given. Going off-hook releases the camera but
	 * keeps the box, and going idle removes the box.
	 */
	@Test
	public void incomingCallShowsLocationAndFlashesUntilAnswered() {
		prefs.edit().putBoolean("shanIncome", true).putInt("shanMode", 3).putInt("shanOpenTime", 150)
				.putInt("shanCloseTime", 250).putInt("shanCaoTime", 4).putInt("shanStopTime", 900).commit();
		ring("+86 138-0013-8000");
		assertTrue(boxShown());
		// The formatted number with +86, spaces and dashes still resolves. No carrier is shown
		// because showYidong is not set here.
		assertEquals("广东.广州", boxText());
		FlashlightController c = svc.shanController;
		Camera cam = awaitTorch(c);
		assertArrayEquals(new int[] {150, 250, 4, 900}, new int[] {c.lightTime, c.darkTime, c.blinkCount, c.pauseTime});
		phone(TelephonyManager.CALL_STATE_OFFHOOK, null);
		awaitReleased(cam);
		assertTrue(boxShown());
		phone(TelephonyManager.CALL_STATE_IDLE, null);
		assertFalse(boxShown());
	}

	@Test
	public void flashFollowsModeHourCellsAndLockSetting() {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		char[] cells = "000000000000000000000000".toCharArray();
		cells[hour] = '1';
		prefs.edit().putString("pointCao", new String(cells)).commit();
		ring("13800138000");
		assertFalse(flashStarted());
		hangUp();
		cells = "111111111111111111111111".toCharArray();
		cells[hour] = '0';
		prefs.edit().putString("pointCao", new String(cells)).putInt("shanMode", 2).commit();
		ring("13800138000");
		assertTrue(flashStarted());
		FlashlightController c = svc.shanController;
		assertArrayEquals(new int[] {100, 200, 3, 1200}, new int[] {c.lightTime, c.darkTime, c.blinkCount, c.pauseTime});
		hangUp();
		prefs.edit().putBoolean("onlyLockShan", true).commit();
		ring("13800138000");
		assertFalse(flashStarted());
		hangUp();
		shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
		ring("13800138000");
		assertTrue(flashStarted());
		hangUp();
		prefs.edit().putBoolean("shanIncome", false).commit();
		ring("13800138000");
		assertFalse(flashStarted());
		assertTrue(boxShown());
	}

	/**
	 * Sends accelerometer readings of +15 and then -15 m/s² on x, each after 110 ms of real sleep
	 * and stamped with real elapsed time, so the spacing between samples is real.
	 */
	void shake(SensorManager sm, Sensor acc) throws Exception {
		for (float x : new float[] {15, -15}) {
			Thread.sleep(110);
			shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc)
					.setValues(new float[] {x, 0, 9.8f}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
		}
	}

	/**
	 * One shake pair leaves the strobe running, and a second pair stops it and releases the
	 * camera. With shakeOut false no sensor listener is registered; a screen-off broadcast then
	 * stops the flash and leaves the box up.
	 */
	@Test
	public void twoShakesOrScreenOffStopTheFlash() throws Exception {
		SensorManager sm = app.getSystemService(SensorManager.class);
		Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).addSensor(acc);
		ring("13800138000");
		Camera cam = awaitTorch(svc.shanController);
		shake(sm, acc);
		assertTrue(strobing());
		shake(sm, acc);
		awaitReleased(cam);
		hangUp();

		prefs.edit().putBoolean("shakeOut", false).commit();
		ring("13800138000");
		cam = awaitTorch(svc.shanController);
		assertTrue(shadowOf(sm).getListeners().isEmpty());
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// The broadcast is handled on the main looper, so the looper is idled before waiting for
		// the release.
		ShadowLooper.idleMainLooper();
		awaitReleased(cam);
		assertTrue(boxShown());
	}

	@Test
	public void outgoingCallFlashesForTenSeconds() {
		prefs.edit().putBoolean("shanOutgo", true).commit();
		deliver(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "13800138000"));
		assertTrue(boxShown());
		assertEquals("广东.广州", boxText());
		Camera cam = awaitTorch(svc.shanController);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9700));
		assertTrue(strobing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		awaitReleased(cam);
		assertTrue(boxShown());
		hangUp();
		prefs.edit().putBoolean("shanOutgo", false).commit();
		deliver(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "13800138000"));
		assertTrue(boxShown());
		assertFalse(flashStarted());
	}

	@Test
	public void unknownMobileNumberIsLookedUpOnlineAndSaved() {
		prefs.edit().putBoolean("shanIncome", false).putBoolean("showYidong", true).commit();
		StubServer.stop();
		ring("13900001234");
		// The refused connection may already have answered here.
		until(() -> !boxText().equals("在线查询中"));
		assertEquals("暂无归属地", boxText());
		hangUp();
		try { StubServer.start(); } catch (Exception e) { throw new AssertionError(e); }
		// The box is reused: record what it says, as the answer may come before the looper is looked at.
		java.util.List<String> shown = new java.util.ArrayList<>();
		((TextView) svc.floatView.getChildAt(0)).addTextChangedListener(new android.text.TextWatcher() {
			public void beforeTextChanged(CharSequence s, int a, int b, int c) { }
			public void onTextChanged(CharSequence s, int a, int b, int c) { }
			public void afterTextChanged(android.text.Editable s) { shown.add(s.toString()); }
		});
		ring("13705710000");
		// Waits until the online answer has replaced the pending text.
		until(() -> boxText().equals("浙江.杭州 移动"));
		assertTrue(shown.toString(), shown.indexOf("在线查询中") >= 0);
		hangUp();
		StubServer.stop();
		ring("13705719999");
		// This is checked at once with no wait, so the answer must be there without the server.
		assertEquals("浙江.杭州 移动", boxText());
	}

	static void touch(android.view.View v, int action, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, y, 0));
	}

	/**
	 * A 200 px drag in y moves the window's y by the same amount and saves it under top, and the
	 * next ring restores it. A down and up with no movement hides the box.
	 */
	@Test
	public void draggingTheBoxMovesAndSavesItATapHidesIt() {
		prefs.edit().putBoolean("shanIncome", false).commit();
		ring("13800138000");
		int top = svc.layoutParams.y;
		touch(svc.floatView, MotionEvent.ACTION_DOWN, 500);
		touch(svc.floatView, MotionEvent.ACTION_MOVE, 600);
		touch(svc.floatView, MotionEvent.ACTION_MOVE, 700);
		touch(svc.floatView, MotionEvent.ACTION_UP, 700);
		assertEquals(top + 200, ((WindowManager.LayoutParams) svc.floatView.getLayoutParams()).y);
		assertEquals(top + 200, prefs.getInt("top", -1));
		hangUp();
		ring("13800138000");
		assertEquals(top + 200, ((WindowManager.LayoutParams) svc.floatView.getLayoutParams()).y);
		touch(svc.floatView, MotionEvent.ACTION_DOWN, 500);
		touch(svc.floatView, MotionEvent.ACTION_UP, 500);
		assertFalse(boxShown());
	}

	@Test
	public void strobeLightsForLightTimeAndStartZeroLeavesTorchOn() {
		FlashlightController c = new FlashlightController();
		c.start(100, 400, 2, 1000, 0, null);
		Camera cam = awaitTorch(c);
		long on = System.nanoTime();
		until(() -> "off".equals(mode(cam)));
		long off = System.nanoTime();
		until(() -> "torch".equals(mode(cam)));
		long lit = (off - on) / 1000000, dark = (System.nanoTime() - off) / 1000000;
		assertTrue("lit " + lit, lit >= 50 && lit < 300);
		assertTrue("dark " + dark, dark >= 300);
		c.stop();
		awaitReleased(cam);
		// The second start waits for the first release thread to finish, so it does not overlap
		// the first camera's release.
		until(() -> c.releaseThread == null);
		c.start(0, 0, 0, 0, 0, null);
		Camera cam2 = awaitTorch(c);
		// strobeThread may be null or merely finished; either way the torch must stay lit.
		until(() -> c.strobeThread == null || !c.strobeThread.isAlive());
		assertEquals("torch", mode(cam2));
		c.stop();
		awaitReleased(cam2);
	}
}
