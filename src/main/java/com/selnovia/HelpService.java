/*
 * Accessibility service that starts a FlashlightController for notifications. chosenApps is a
 * static package list rebuilt from files whose names start with '~'. onServiceConnected loads
 * preferences and that list. Each notification event then passes the enable switch, the hour mask,
 * the screen-on option and text filters before startShan runs a short pattern, subject to the
 * trial check. isAccessibilityEnabled reports whether this package appears among the enabled
 * services.
 */
package com.selnovia;

import android.accessibilityservice.AccessibilityService;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

@SuppressLint("NewApi")
public class HelpService extends AccessibilityService {
	static List chosenApps = new ArrayList();

	FlashlightController shanController = new FlashlightController();

	SharedPreferences prefs;

	PowerManager powerManager;

	/**
	 * Returns "" for null or below API 19, since Notification.extras exists from API 19. The
	 * title's prefix shared with the body is cut: title "News" and body "News update" leave "" + "
	 * " + "News update", trimmed to "News update".
	 */
	private static String extractNotificationText(Notification notif) 
	{
		if (notif == null) {
			return "";
		}
		if (Build.VERSION.SDK_INT < 19) {
			return "";
		}

		String ss = "";
		try {
			Bundle extras = notif.extras;
			// Title and text may be styled, so they are read as char sequences.
			CharSequence titleText = extras.getCharSequence(Notification.EXTRA_TITLE);
			CharSequence bodyText = extras.getCharSequence(Notification.EXTRA_TEXT);
			String title = titleText == null ? null : titleText.toString();
			String body = bodyText == null ? null : bodyText.toString();

			if (title == null) {
				title = "";
			}
			if (body == null) {
				body = "";
			}

			// 去掉标题中与正文开头重复的部分
			int pos = 0;
			while ( true ) {
				if (pos >= title.length()) {
					break;
				}
				if (pos > body.length() - 1) {
					break;
				}
				if (!title.substring(pos, pos + 1).equals(body.substring(pos, pos + 1))) {
					break;
				}
				pos += 1;
			}

			ss = title.substring(pos).trim() + "  " + body.trim();
			
		} catch (Exception e) {
		}

		return ss.trim();
	}
	
	/**
	 * Clears and rebuilds from files; mkdirs makes the directory when it is missing, and one that
	 * cannot be listed leaves the list empty.
	 */
	public static void reloadChosenApps() 
	{
		chosenApps.clear();
		
		File dir = new File(AppUtils.shanCallDir);
		dir.mkdirs();

		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			File file = files[i];
			if (!file.isFile()) {
				continue;
			}
			String name = file.getName();
			// Only names starting with '~' count, and the package is the rest, so
			// "~com.example.app" adds "com.example.app".
			if (name.startsWith("~")) {
				name = name.substring(1);
				chosenApps.add(name);
			}
		}
	}

	
	public static boolean isAccessibilityEnabled(Context context){
	try{

			String ss = context.getPackageName();

			// ACCESSIBILITY_ENABLED must be 1, and then any colon-separated entry containing this
			// package name counts. getInt throws when the setting is absent, and the catch turns
			// that into false.
			if (Settings.Secure.getInt(context.getApplicationContext().getContentResolver(),
					Settings.Secure.ACCESSIBILITY_ENABLED) == 1)
			{
				String settingValue = Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
						Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);

				if (settingValue != null) {
					TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
					splitter.setString(settingValue);
					while (splitter.hasNext()) {
						String accessibilityService = splitter.next();
						if (accessibilityService.contains(ss)) {
							return true;
						}
					}
				}
			}
			return false;

		}catch(Exception e){
			return false;
		}
	}
	

	/**
	 * Notification flashing reads the _n preferences, with stop time 0, one repetition and no
	 * listener. Mode 3 reads custom times; other modes use the defaults, with shanMode + 1 as the
	 * third value (mode 2 gives 3).
	 */
	private void startShan()
	{
		if (VipPromptOverlay.isTrialActive(this)) {
			int shanMode = prefs.getInt("shanMode_n", 1);
			int shanOpenTime = StrobeSettingsPanel.defaults[0];
			int shanCloseTime = StrobeSettingsPanel.defaults[1];
			int shanCaoTime = shanMode + 1;
			int shanStopTime = 0;
			int shanTime = 1;

			if (shanMode == 3) {
				shanOpenTime = prefs.getInt("shanOpenTime_n", StrobeSettingsPanel.defaults[0]);
				shanCloseTime = prefs.getInt("shanCloseTime_n", StrobeSettingsPanel.defaults[1]);
				shanCaoTime = prefs.getInt("shanCaoTime_n", StrobeSettingsPanel.defaults[2]);
			}
			shanController.start(shanOpenTime, shanCloseTime, shanCaoTime, shanStopTime, shanTime, null);
		}
	}
	
	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) 
	{
		// Only notification changes are handled.
		if (event.getEventType() == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) {
			boolean shanNotify = prefs.getBoolean("shanNotify", false);
			String pointCao = prefs.getString("pointCao_n", "000000000000000000000000");
			// The hour (0-23) indexes the 24-character mask, and a '1' blocks that hour.
			int pos = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

			if (shanNotify) {
				if (!pointCao.substring(pos, pos + 1).equals("1")) {
					// This branch is empty: with onlyLockShan_n on and the screen on, the event is
					// dropped.
					if (prefs.getBoolean("onlyLockShan_n", false) && powerManager.isScreenOn()) {

					} else {
						
						try {
							String name = event.getPackageName().toString();
							Notification notif = (Notification) event.getParcelableData();

							String notifText = extractNotificationText(notif);
							// With no extracted text, a notification with a custom contentView is
							// skipped unless it comes from com.android.mms; otherwise the ticker
							// text is used.
							if (notifText.length() == 0) {
								boolean ignore = false;
								if (notif.contentView != null) {
									if (!name.equals("com.android.mms")) {
										ignore = true;
									}
								}
								if (ignore) {
									return;
								}
								if (notif.tickerText != null) {
									notifText = notif.tickerText.toString();
								}
							}

							if (notifText.length() == 0) {
								return;
							}
							// Texts about running or "download" are dropped, as are downloading
							// texts that mention neither completion nor success.
							if (notifText.contains("运行") || notifText.contains("download")) {
								return;
							}
							if (notifText.contains("下载") && !notifText.contains("完成")
									&& !notifText.contains("成功")) {
								return;
							}

							if (name.equals("android")) {
								if (notifText.contains("键盘")) {
									return;
								}
							}
							
							// Notifications from com.gg.selnovia containing the preview text flash
							// whether or not the package is in chosenApps.
							if (name.equals("com.gg.selnovia") && notifText.contains("预览通知")) {
								startShan();
								return;
							}

							// Only packages listed in chosenApps start flashing; all others are
							// dropped.
							Iterator it = chosenApps.iterator();
							while (it.hasNext()) {
								String s2 = (String) it.next();
								if (name.equals(s2)) {
									startShan();
									return;
								}
							}

						} catch (Exception e) {
						}
					}
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onInterrupt() {
	}

	@Override
	public void onServiceConnected() {
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// Loaded here so the list is ready before the first event.
		reloadChosenApps();
	}
	

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

	}

}
