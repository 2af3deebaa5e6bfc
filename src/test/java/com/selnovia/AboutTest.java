/*
 * Robolectric tests for the About screen, its feedback popup and package sharing, and for the
 * developer-app and help lists, which load from a local StubServer on background threads. await
 * drives the main looper while those threads post back, byText finds views by label, and clearDir
 * empties the apps' download folder so each test starts from known files. The tests run on a fixed
 * 360x640dp xxhdpi screen, so size checks are computed from known display metrics.
 */
package com.selnovia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** 关于软件, the developer's apps and the help list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AboutTest {
	/**
	 * Held so tearDown can destroy the activity; it stays null in tests that never open
	 * SelfAppActivity.
	 */
	private ActivityController<SelfAppActivity> apps;

	@After
	public void tearDown() {
		if (apps != null) apps.destroy(); // empties the static bitmap caches
	}

	/** Idles the main looper until done (at most ~20 s, the app's connect and read timeouts), as the background threads post to it. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// Each pass advances the looper clock 20 ms and sleeps 20 ms so background threads can
		// progress; 1000 passes give about 20 s before the test gives up.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		// A last idle flushes messages posted just as the condition turned true, so the checks
		// after await see their effects.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertTrue("timed out", done.getAsBoolean());
	}

	static void back(android.app.Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * Depth-first search returning the first TextView whose text equals the label exactly, or null
	 * when none does.
	 */
	static View byText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = byText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) return found;
		}
		return null;
	}

	static void clearDir() {
		// listFiles returns null when the folder does not exist, which the loop condition guards.
		File[] files = new File(SelfAppActivity.appDirPrefix).listFiles();
		for (int i = 0; files != null && i < files.length; i++) files[i].delete();
	}

	@Test
	public void aboutShowsIconSizedTextAndManifestVersion() {
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
		DisplayMetrics dm = a.getResources().getDisplayMetrics();
		ImageView icon = a.findViewById(R.id.iconAbout);
		assertNotNull(((BitmapDrawable) icon.getDrawable()).getBitmap());
		// The icon's width is 11.6% of the screen height; e.g. a heightPixels of 1920 would give
		// 222 px.
		assertEquals((int) (dm.heightPixels * 0.116f), icon.getLayoutParams().width);
		TextView text = a.findViewById(R.id.about_text);
		// The text size fits the whole text on one line across the screen less 24dp: (widthPixels
		// − 24·density) divided by the character count.
		assertEquals((int) (dm.widthPixels - dm.density * 24) / text.getText().length(), (int) text.getTextSize());
		TextView ver = a.findViewById(R.id.about_ver);
		assertEquals(View.VISIBLE, ver.getVisibility());
		assertEquals("版本：V1.0", ver.getText().toString());
	}

	@Test
	public void feedbackOpensAndBackClosesItThenLeaves() {
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
		a.findViewById(R.id.about_btn2).performClick();
		assertTrue(a.popup.container.isShown());
		assertEquals("意见反馈", a.popup.resultPopup.titleView.getText().toString());
		// The first back only hides the popup; the activity stays open until the second back.
		back(a);
		assertFalse(a.popup.container.isShown());
		assertFalse(a.isFinishing());
		back(a);
		assertTrue(a.isFinishing());
	}

	@Test
	public void shareCopiesApkToBackupDirAndOpensShareSheet() throws Exception {
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
		ApplicationInfo info = a.getApplicationInfo(); // its sourceDir is a real file under Robolectric
		byte[] installed = Files.readAllBytes(Paths.get(info.sourceDir));
		File out = new File(AppUtils.backupDir + "来电闪光.apk");
		// Deleted first, so the comparison proves that this click wrote the file.
		out.delete();
		a.findViewById(R.id.about_btn3).performClick();
		assertArrayEquals(installed, Files.readAllBytes(out.toPath()));
		// The started intent is the chooser; the ACTION_SEND intent is carried inside it as
		// EXTRA_INTENT.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(out), send.getParcelableExtra(Intent.EXTRA_STREAM));
		// the copy fails: a toast, no share sheet
		info.sourceDir += ".missing";
		// With sourceDir naming a file that does not exist, opening the input stream fails and
		// exportApk takes its catch branch.
		a.findViewById(R.id.about_btn3).performClick();
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void developerAppsAndHelpButtonsOpenTheirScreens() {
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
		a.findViewById(R.id.about_btn1).performClick();
		assertEquals(SelfAppActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.about_btn4).performClick();
		assertEquals(SelfHelpActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void selfAppListsCardsAndDownloadsEachIconOnceIntoTheCache() throws Exception {
		StubServer.start();
		clearDir();
		// notepad's icon is already here, and square; the others are 5:3
		new File(SelfAppActivity.appDirPrefix).mkdirs();
		// The icon is written under the name the activity caches it by, so notepad's card needs no
		// download.
		ImageIO.write(new BufferedImage(84, 84, BufferedImage.TYPE_INT_RGB), "png", new File(SelfAppActivity.appDirPrefix + "com.gg.notepad_2.img"));
		// Only created, not started, so the list can finish loading before the views are laid out.
		apps = Robolectric.buildActivity(SelfAppActivity.class).create();
		final SelfAppActivity a = apps.get();
		await(() -> a.items.size() == 3);
		apps.start().postCreate(null).resume().visible();
		assertEquals(3, a.listView.getChildCount());
		// the list is laid out again while its icons load (as on a data change or a scroll)
		a.appAdapter.notifyDataSetChanged();
		final List<String> downloads = new ArrayList<>();
		final AppDownloadThread[] seen = {null};
		// Records each new download task's file name as it appears; a name seen twice would mean
		// the relayout queued a second download.
		await(() -> {
			if (a.iconDownloadTask != null && a.iconDownloadTask != seen[0]) downloads.add((seen[0] = a.iconDownloadTask).fileName);
			return a.pendingItems.isEmpty() && a.iconDownloadTask == null;
		});
		// Duplicates make the set smaller than the list; the message prints the whole list.
		assertEquals(downloads.toString(), new HashSet<>(downloads).size(), downloads.size());
		String[] names = {"com.gg.torch_1.img", "com.gg.lockscreen_1.img", "com.gg.notepad_2.img"};
		for (int i = 0; i < 3; i++) {
			assertTrue(new File(SelfAppActivity.appDirPrefix + names[i]).isFile());
			ImageView card = ((AppGridHolder) a.listView.getChildAt(i).getTag()).imageView;
			assertSame(SelfAppActivity.getCachedBitmap(names[i]), ((BitmapDrawable) card.getDrawable()).getBitmap());
			int width = card.getLayoutParams().width;
			// Card height follows each icon's ratio: the square icon keeps height equal to width,
			// and the 5:3 ones get 84/140 of it, e.g. width 300 gives 180.
			assertEquals("each card its own icon's height", i == 2 ? width : (int) (84 * width * 1.0f / 140), card.getLayoutParams().height);
		}
		// a card made again takes its icon from the cache: no file needed, no download
		clearDir();
		// Builds a fresh card after the files are gone; it must reuse the cached bitmap and queue
		// nothing.
		View card = a.appAdapter.getView(0, null, a.listView);
		assertSame(SelfAppActivity.getCachedBitmap(names[0]), ((BitmapDrawable) ((AppGridHolder) card.getTag()).imageView.getDrawable()).getBitmap());
		assertNull(a.iconDownloadTask);
		assertTrue(a.pendingItems.isEmpty());
	}

	@Test
	public void selfAppDownloadsApkOnConfirmCancelsAndKnowsInstalledApps() throws Exception {
		StubServer.start();
		apps = Robolectric.buildActivity(SelfAppActivity.class).setup();
		final SelfAppActivity a = apps.get();
		await(() -> a.items.size() == 3);
		// 确认: download with progress, then the package installer for the file
		a.listView.performItemClick(a.listView.getChildAt(0), 0, 0);
		assertEquals(View.VISIBLE, a.dialogLayout.getVisibility());
		assertEquals("确认联网下载此应用？", a.dialogMessage.getText().toString());
		assertEquals("确认", a.dialogButton.getText().toString());
		a.dialogButton.performClick();
		assertEquals("安装包文件下载中，0%", a.dialogMessage.getText().toString());
		assertEquals("取消", a.dialogButton.getText().toString());
		AppDownloadThread t = a.apkDownloadTask;
		// Joining first ensures the file is complete; await then lets the thread's posted progress
		// and install step run on the main looper.
		t.join(10000);
		await(() -> a.dialogLayout.getVisibility() == View.GONE);
		// The last progress text is above zero, so at least one update arrived.
		assertTrue(a.dialogMessage.getText().toString().matches("安装包文件下载中，[1-9]\\d*%"));
		Intent install = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(SelfAppActivity.appDirPrefix + "com.gg.torch_3.apk");
		// The installer gets a file URI of the downloaded package, whose bytes must equal the
		// served file.
		assertEquals(Uri.parse("file://" + apk.getPath()), install.getData());
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/files/torch.apk")), Files.readAllBytes(apk.toPath()));
		// 取消 stops the download: no installer
		a.listView.performItemClick(a.listView.getChildAt(1), 1, 1);
		a.dialogButton.performClick();
		t = a.apkDownloadTask;
		// The first click confirmed and started a download; this second click, on the cancel
		// button, stops it before it ends.
		a.dialogButton.performClick();
		assertEquals(View.GONE, a.dialogLayout.getVisibility());
		assertTrue(t.cancelled);
		t.join(10000);
		// Idling after the join runs any message the cancelled thread posted; none of them may
		// start the installer.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertNull(shadowOf(a).getNextStartedActivity());
		// installed: a toast; installed but older: the offer to download
		PackageInfo pi = new PackageInfo();
		pi.packageName = "com.gg.notepad";
		pi.versionCode = 5;
		// With versionCode 5 installed the app counts as installed; lowering it to 4 brings the
		// download offer back.
		shadowOf(a.getPackageManager()).installPackage(pi);
		a.listView.performItemClick(a.listView.getChildAt(2), 2, 2);
		assertEquals("应用已安装", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.dialogLayout.getVisibility());
		pi.versionCode = 4;
		shadowOf(a.getPackageManager()).installPackage(pi);
		a.listView.performItemClick(a.listView.getChildAt(2), 2, 2);
		assertEquals("确认联网下载此应用？", a.dialogMessage.getText().toString());
		// 清理 deletes the cached files
		byText(a.getWindow().getDecorView(), "清理").performClick();
		assertEquals("已清理缓存", ShadowToast.getTextOfLatestToast());
		assertEquals(0, new File(SelfAppActivity.appDirPrefix).listFiles().length);
	}

	@Test
	public void selfHelpListsTitlesOpensLinksAndBackLeaves() throws Exception {
		StubServer.start();
		final SelfHelpActivity a = Robolectric.buildActivity(SelfHelpActivity.class).setup().get();
		// Three children appear once the help list has loaded from the server.
		await(() -> a.listView.getChildCount() == 3);
		assertEquals("华为手机设置教程", ((HelpViewHolder) a.listView.getChildAt(1).getTag()).textView.getText().toString());
		a.listView.performItemClick(a.listView.getChildAt(1), 1, 1);
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://files.cnblogs.com/files/exampleuser/help_huawei.html"), view.getData());
		back(a);
		assertTrue(a.isFinishing());
	}

	@Test
	public void listsSayFetchFailedWithoutStub() throws Exception {
		// With the server stopped both fetches fail, and await waits until both empty views show
		// the failure text.
		StubServer.stop();
		apps = Robolectric.buildActivity(SelfAppActivity.class).setup();
		final SelfAppActivity a = apps.get();
		final SelfHelpActivity h = Robolectric.buildActivity(SelfHelpActivity.class).setup().get();
		final String failed = "列表获取失败，请检查网络";
		await(() -> failed.equals(a.emptyView.getText().toString()) && failed.equals(h.emptyView.getText().toString()));
		assertEquals(0, a.listView.getCount());
	}
}
