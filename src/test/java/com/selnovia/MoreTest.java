/*
 * Robolectric tests that drive MoreActivity's rows, LightActivity and LockActivity, and check
 * several behaviours: the install-shortcut broadcasts, the saved colours, shapes and lock-light
 * mode, the device-admin flow and the torch. Small helpers click rows and read a check row's state
 * from which of its first two children is visible. Another reads a swatch's GradientDrawable
 * colour, and another taps the colour wheel with synthetic touch events. Statics in LockScreen and
 * LightActivity are reset before every test so that no earlier run leaks into it. The torch test
 * polls the main looper with a bounded wait because the camera opens on another thread.
 */
package com.selnovia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowNativeBitmap;
import org.robolectric.shadows.ShadowToast;

/** 实用工具 (MoreActivity), the flashlight and lock shortcuts, LightActivity, LockActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = MoreTest.KeptBitmap.class)
public class MoreTest {
	/** createShortcut recycles the icon after sendBroadcast (a device has parcelled it by then); keep it readable. */
	@Implements(value = Bitmap.class, callNativeMethodsByDefault = true)
	public static class KeptBitmap extends ShadowNativeBitmap {
		/**
		 * Left empty so the pixels stay in place and shortcut() can still call getPixel on the
		 * icon it takes from the broadcast intent.
		 */
		@Implementation
		protected void recycle() {
		}
	}

	/**
	 * Starting LightActivity or LockActivity with this action makes it send a shortcut broadcast
	 * instead of acting, as the tests then assert.
	 */
	static final String CREATE = "android.intent.action.CREATE_SHORTCUT";
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Tests mark this LockScreen component active through the DevicePolicyManager shadow to move
	 * the screens into their activated state.
	 */
	final DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
	final ComponentName admin = new ComponentName(app, LockScreen.class);

	@Before
	public void clearStatics() {
		// These statics would otherwise keep the services and camera of an earlier test.
		LockScreen.devicePolicyManager = null;
		LockScreen.adminComponent = null;
		LockScreen.keyguardLock = null;
		LockScreen.preferences = null;
		LightActivity.controller = null;
		LightActivity.enabled = false;
	}

	/**
	 * Runs create, start, resume and visible, so the rows are laid out and clickable. Each call
	 * gives a fresh instance that reloads the saved settings.
	 */
	static ActivityController<MoreActivity> more() {
		return Robolectric.buildActivity(MoreActivity.class).setup();
	}

	static void click(MoreActivity a, int row) {
		a.findViewById(row).performClick();
	}

	/**
	 * A check row reads as on only when its second child is visible and its first is not. Any
	 * other mix reads as off.
	 */
	static boolean on(LinearLayout check) {
		return check.getChildAt(1).getVisibility() == View.VISIBLE && check.getChildAt(0).getVisibility() != View.VISIBLE;
	}

	/**
	 * Reads the solid colour of the row's GradientDrawable background. A background of another
	 * drawable type throws ClassCastException here.
	 */
	static int swatch(TextView t) {
		return ((GradientDrawable) t.getBackground()).getColor().getDefaultColor();
	}

	/**
	 * A down and an up at the same point, 50 ms apart, which the colour wheel takes as one tap.
	 */
	static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Opens the colour wheel of a row, taps the ring at (x, y), then the centre disc to pick. */
	static void pick(MoreActivity a, int row, String label, float x, float y) {
		click(a, row);
		ChoicePanel panel = a.popupHelper;
		assertEquals(View.VISIBLE, panel.container.getVisibility());
		assertTrue(panel.colorWheel.label.startsWith(label));
		tap(panel.colorWheel, x, y);
		// The second tap lands at x 540 and 540 minus centerOffset in y, on the centre disc.
		// Picking there closes the panel.
		tap(panel.colorWheel, 540, 540 - panel.colorWheel.centerOffset);
		assertEquals(View.GONE, panel.container.getVisibility());
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Each round advances the looper by 25 ms and sleeps 10 ms of real time so a worker thread
		// can post its result. On timeout the loop just returns and the caller's assertions fail.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) { // at most ~5 s
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
			Thread.sleep(10);
		}
	}

	/** The last broadcast is the launcher's install request for name → target; returns its icon. */
	Bitmap shortcut(String name, Class<?> target) {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Only the newest broadcast is checked, so this must follow the action that sent it with
		// nothing broadcast in between.
		Intent add = sent.get(sent.size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", add.getAction());
		assertEquals(name, add.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent launch = add.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(target.getName(), launch.getComponent().getClassName());
		assertEquals("已发送", ShadowToast.getTextOfLatestToast());
		Bitmap icon = add.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
		assertEquals(144, icon.getWidth()); // 1080 px / 7.5
		return icon;
	}

	@Test
	public void shortcutsFromMoreActivity() {
		ActivityController<MoreActivity> c = more();
		MoreActivity a = c.get();
		// Before the admin is active, the lock row only toasts and sends no broadcast.
		click(a, R.id.set_item4);
		assertEquals("请先激活", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

		click(a, R.id.set_item1);
		Bitmap light = shortcut("手电筒", LightActivity.class);
		// Edge pixel in the swatch's colour; near the corner still filled: a rounded rectangle.
		assertEquals(swatch(a.lightColorText), light.getPixel(12, 72));
		assertEquals(swatch(a.lightColorText), light.getPixel(12, 12));

		// The pause and resume make the activity pick up the new admin state, so the lock row now
		// sends its shortcut.
		shadowOf(dpm).setActiveAdmin(admin);
		c.pause().resume();
		click(a, R.id.set_item4);
		assertEquals(swatch(a.lockColorText), shortcut("锁屏", LockActivity.class).getPixel(12, 72));
	}

	@Test
	public void coloursShapesAndModeAreSavedAndUsed() {
		MoreActivity a = more().get();
		pick(a, R.id.set_item2, "手电筒", 540 + 330, 486); // ring at 0°: red
		assertEquals(Color.RED, swatch(a.lightColorText));
		pick(a, R.id.set_item5, "锁屏", 540, 486 + 330); // ring at 90°: between magenta and blue
		assertEquals(0xFF8000FF, swatch(a.lockColorText));
		click(a, R.id.set_item7);
		assertEquals("圆形", a.lightShapeText.getText().toString());
		// One click on the light-shape row gives 圆形. Two clicks on the lock-shape row are expected
		// to end on 圆角矩形.
		click(a, R.id.set_item8);
		click(a, R.id.set_item8);
		assertEquals("圆角矩形", a.lockShapeText.getText().toString());
		assertFalse(on(a.lockLightModeCheckBox));
		click(a, R.id.set_item6);
		assertTrue(on(a.lockLightModeCheckBox));

		// A second instance must show every choice made in the first, which proves the choices
		// were saved rather than held in that activity.
		MoreActivity b = more().get();
		assertEquals(Color.RED, swatch(b.lightColorText));
		assertEquals(0xFF8000FF, swatch(b.lockColorText));
		assertEquals("圆形", b.lightShapeText.getText().toString());
		assertEquals("圆角矩形", b.lockShapeText.getText().toString());
		assertTrue(on(b.lockLightModeCheckBox));
		click(b, R.id.set_item1);
		Bitmap icon = shortcut("手电筒", LightActivity.class);
		assertEquals(Color.RED, icon.getPixel(12, 72));
		assertEquals(0, icon.getPixel(12, 12)); // outside the circle
	}

	@Test
	public void activateAndDeactivateLock() {
		ActivityController<MoreActivity> c = more();
		MoreActivity a = c.get();
		assertFalse(on(a.adminCheckBox));
		click(a, R.id.set_item3);
		// While inactive, the admin row asks the system to add LockScreen as a device admin.
		Intent ask = shadowOf(a).getNextStartedActivity();
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.getAction());
		assertEquals(admin, ask.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));

		shadowOf(dpm).setActiveAdmin(admin);
		c.pause().resume();
		assertTrue(on(a.adminCheckBox));
		// While active, the same row removes the admin directly and starts no activity.
		click(a, R.id.set_item3);
		assertFalse(dpm.isAdminActive(admin));
		assertEquals("已取消激活", ShadowToast.getTextOfLatestToast());
		assertFalse(on(a.adminCheckBox));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void lightActivityShortcutThenTorchOnAndOff() throws Exception {
		// With the CREATE action, LightActivity only sends a shortcut: the controller exists but
		// has neither a thread nor a camera.
		Robolectric.buildActivity(LightActivity.class, new Intent(CREATE)).create();
		shortcut("手电筒", LightActivity.class);
		assertNull(LightActivity.controller.openThread);
		assertNull(LightActivity.controller.camera);

		// A plain launch toggles the torch. This first one turns it on, and the camera opens
		// asynchronously.
		Robolectric.buildActivity(LightActivity.class).create();
		assertEquals("开启中", ShadowToast.getTextOfLatestToast());
		FlashlightController fc = LightActivity.controller;
		// Waits until the flag, the camera and its flash mode all agree.
		waitFor(() -> LightActivity.enabled && fc.camera != null
				&& "torch".equals(fc.camera.getParameters().getFlashMode()));
		assertTrue(LightActivity.enabled);
		// The camera is kept here because turning off sets fc.camera to null, and the test still
		// needs to check the released camera.
		Camera camera = fc.camera;
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());

		// The next plain launch turns the torch off at once. Release of the camera finishes later,
		// hence the second wait.
		Robolectric.buildActivity(LightActivity.class).create();
		assertEquals("已关闭", ShadowToast.getTextOfLatestToast());
		assertFalse(LightActivity.enabled);
		waitFor(() -> fc.camera == null);
		assertNull(fc.camera);
		assertTrue(shadowOf(camera).isReleased());
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
	}

	@Test
	public void lockActivityAsksLocksAndMakesShortcut() {
		// Without an active admin, LockActivity asks for activation and does not lock the device.
		LockActivity first = Robolectric.buildActivity(LockActivity.class).create().get();
		Intent ask = shadowOf(first).getNextStartedActivity();
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.getAction());
		assertEquals(admin, ask.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
		KeyguardManager km = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
		assertFalse(km.isDeviceLocked());

		// Turns lock-light mode on in the saved preferences through the MoreActivity row.
		click(more().get(), R.id.set_item6); // lockLightMode on
		shadowOf(dpm).setActiveAdmin(admin);
		// The keyguard starts disabled: only the lockLightMode path re-enables it after lockNow.
		KeyguardManager.KeyguardLock lock = km.newKeyguardLock("test");
		lock.disableKeyguard();
		LockActivity second = Robolectric.buildActivity(LockActivity.class).create().get();
		assertTrue(km.isDeviceLocked());
		assertTrue(((ShadowKeyguardManager.ShadowKeyguardLock) Shadow.extract(lock)).isEnabled());
		// With the admin active, no activation request is started.
		assertNull(shadowOf(second).getNextStartedActivity());

		// The CREATE action makes LockActivity send its own shortcut instead of locking.
		Robolectric.buildActivity(LockActivity.class, new Intent(CREATE)).create();
		shortcut("锁屏", LockActivity.class);
	}
}
