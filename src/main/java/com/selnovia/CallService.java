/*
 * Runs the call overlay and the call alerts. Receivers start it through requestShow and
 * requestRemove, which pack the call into intent extras and record a static call state. onStart
 * reads those extras and then does one of three things: hides everything, stops the alerts, or
 * looks up the number's location, shows it in a floating window and starts the flashlight, shake
 * detector and screen listener as the preferences allow. hideView and stopShan undo that work, and
 * onDestroy calls hideView. phoneQuery is built with handler for locations the local lookup lacks.
 */
package com.selnovia;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

public class CallService extends Service {
	/**
	 * 0 when idle, 1 after an outgoing request, 2 after an incoming one; CallReceiver reads it to
	 * tell answering apart from dialing.
	 */
	static int callState = 0;

	WindowManager windowManager;
	WindowManager.LayoutParams layoutParams;
	LinearLayout floatView;

	boolean viewShown;
	boolean screenOn;

	String extraText = "";
	String location = "";

	String number = "";

	SharedPreferences prefs;

	int screenWidth;
	int screenHeight;
	/**
	 * Half of this longer side is the default vertical position of the overlay.
	 */
	int longerSide;

	boolean income;
	/**
	 * Static and overwritten by each show request, so it reflects only the latest request.
	 */
	static boolean trialMode;

	int extraInt;

	LockListen lockListen ;

	FlashCallback shanListener = new CallServiceCallback(this);
	ShakeCallback shakeListener = new CallServiceShakeListener(this) ;

	ShakeDetector shakeDetector = new ShakeDetector();
	
	FlashlightController shanController = new FlashlightController();
	
	private Handler handler = new CallServiceHandler(this);

	LookupWorker phoneQuery = new LookupWorker(handler);

	FloatWindowTouchListener touchListener = new FloatWindowTouchListener(this);

	public CallService() {
		super();
	}

	public static void requestRemove(Context context) {
		Intent intent = new Intent(context, CallService.class);
		intent.putExtra("remove_view", true);
		context.startService(intent);
		callState = 0;
	}

	/**
	 * connected marks an answered call. A non-empty extraText makes a trial request with a fixed
	 * location string. Otherwise an incoming call records whether the screen was on, which the
	 * onlyLockShan preference uses.
	 */
	public static void requestShow(Context context, boolean income, String number,
			String extraText, boolean connected) {
		Intent intent = new Intent(context, CallService.class);

		intent.putExtra("is_connect", connected);

		intent.putExtra("is_income", income);
		intent.putExtra("call_number", number);
		if (extraText != null && extraText.length() > 0) {
			intent.putExtra("is_try", true);
			intent.putExtra("call_location", "广东.广州 移动");
		} else if (income) {
			boolean on = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isScreenOn();
			intent.putExtra("screen_on", on);
		}
		context.startService(intent);
		if (!income) {
			callState = 1;
		} else {
			callState = 2;
		}

	}

	/**
	 * Stops every alert started in onStart and drops the pending message 98. lockListen.unregister
	 * does nothing if the listener is not registered.
	 */
	final void stopShan() {
		shanController.stop();
		shakeDetector.stop();
		lockListen.unregister();
		handler.removeMessages(98);
	}

	/**
	 * Moves the overlay to a new y offset; floatView must already be added to windowManager.
	 */
	final void setTop(int top2) 
	{
		layoutParams.y = top2;
		windowManager.updateViewLayout(floatView, layoutParams);
	}

	public final void hideView() {
		// viewShown guards removeView, so it runs only for a view that addView accepted.
		if (viewShown) {
			viewShown = false;
			windowManager.removeView(floatView);
		}
		if (phoneQuery != null) {
			phoneQuery.cancel();
		}
		stopShan();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;

		longerSide = screenHeight;
		if (screenWidth > screenHeight) {
			longerSide = screenWidth;
		}

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

	    lockListen = new LockListen(this, new CallServiceHangupListener(this));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		hideView();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		// Without an active trial, every request just tears down the overlay and the alerts.
		if (!VipPromptOverlay.isTrialActive(this)) {
			hideView();
			return;
		}

		// Window parameters are built once and reused. The overlay takes no focus and lets touches
		// outside it reach the windows below.
		if (windowManager == null || layoutParams == null) {
			windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			layoutParams = new WindowManager.LayoutParams();
			layoutParams.format = PixelFormat.RGBA_8888;
			layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		}

		// A null intent carries no request.
		if (intent == null) {
			return;
		}

		if (intent.getBooleanExtra("remove_view", false)) {
			hideView();
			return;
		}

		if (intent.getBooleanExtra("is_connect", false)) {
			stopShan();
			return ;
		}

		screenOn = intent.getBooleanExtra("screen_on", false);
		trialMode = intent.getBooleanExtra("is_try", false);
		// A trial request counts the screen as on, so the onlyLockShan preference suppresses its
		// flashing.
		if (trialMode) {
			screenOn = true;
		}
		number = intent.getStringExtra("call_number");
		income = intent.getBooleanExtra("is_income", false);
		location = intent.getStringExtra("call_location");

		// The lookup runs only when the preference for this call direction is on; both default to
		// on.
		boolean canSearch = false;
		boolean incomeLocation = prefs.getBoolean("incomeLocation", true);
		boolean outgoLocation = prefs.getBoolean("outgoLocation", true);
		if (income) {
			if (incomeLocation) {
				canSearch = true;
			}
		} else {
			if (outgoLocation) {
				canSearch = true;
			}
		}
		if (canSearch) {
			boolean showMobile = prefs.getBoolean("showYidong", false);
			String str = PhoneLocator.getInstance(this).queryLocation(number, true, showMobile);

			// A location passed in the intent replaces the local lookup result.
			if (location != null && location.length() > 0) {
				str = location;
			}
			
				if (str == null || str.length() == 0 || str.contains("未知")) {
					str = "未知归属地";
				}

				// Removing any shown overlay first means floatView is re-added rather than added
				// twice. It also cancels a running online query and stops earlier alerts.
				hideView();
				if (floatView == null) {
					Context context = getApplicationContext();
					
					GradientDrawable drawable = new GradientDrawable();
					drawable.setShape(GradientDrawable.RECTANGLE);
					drawable.setColor(0x55ffffff);
					LinearLayout linearLayout = new LinearLayout(context);
					linearLayout.setBackgroundDrawable(drawable);
					
					GradientDrawable drawable2 = new GradientDrawable();
					drawable2.setShape(GradientDrawable.RECTANGLE);
					TextView textView = new TextView(context);
					textView.setSingleLine();
					textView.setGravity(Gravity.CENTER);
					textView.getPaint().setFakeBoldText(true);
					textView.setTextColor(0xffffffff);
					textView.setBackgroundDrawable(drawable2);
					linearLayout.addView(textView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
					floatView = linearLayout;
					floatView.setOnTouchListener(touchListener);
				}

				LocationViewStyler.style(floatView, str);

				// Saved y offset, defaulting to half the longer side; a 1080x1920 screen gives
				// 960.
				int top = prefs.getInt("top", longerSide / 2);
				layoutParams.y = top;
				
				
				// The window type depends on topShow and the API level. If addView throws,
				// viewShown stays false, and later code still restyles floatView.
				try{
					if (prefs.getBoolean("topShow", false)) {
						layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
					} else {
						layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
						if (Build.VERSION.SDK_INT >= 19) {
							layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
						}
					}
					windowManager.addView(floatView, layoutParams);
					viewShown = true;
					}catch(Exception e){
						
					}

				// Only an unknown location starts an online query, and only for a number that
				// normalizeMobileNumber accepts and that then has 11 characters.
				if (str.equals("未知归属地")) {
					String phoneNumber = number;
					String newNumber = PhoneLocator.normalizeMobileNumber(phoneNumber);
					boolean isMobile = false;
					if (newNumber != null) {
						isMobile = true;
						phoneNumber = newNumber;
					}
					if (isMobile && phoneNumber.length() == 11) {
						phoneQuery.start(phoneNumber);
						LocationViewStyler.style(floatView, "在线查询中");
					}
				}
		}
		boolean shan = false;
		boolean shanIncome = prefs.getBoolean("shanIncome", true);
		boolean shanOutgo = prefs.getBoolean("shanOutgo", true);
		if (income) {
			if (shanIncome) {
				shan = true;
			}
		} else {
			// Outgoing calls queue message 98 for 10 000 ms later, first removing any earlier one
			// so only one is pending; stopShan also removes it.
			if (shanOutgo) {
				shan = true;
				handler.removeMessages(98);
				handler.sendEmptyMessageDelayed(98, 10000);
			}
		}

		if (shan && prefs.getBoolean("onlyLockShan", false) && screenOn) {
			shan = false;
		}

		if (shan) {
			// pointCao holds one character per hour. A '1' at the current hour (0-23) blocks
			// flashing; at 14:xx, index 14 is checked.
			String pointCao = prefs.getString("pointCao", "000000000000000000000000");
			int pos = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			if (pointCao.substring(pos, pos + 1).equals("1")) {
				shan = false;
			}
		}

		if (shan) {
			// Modes other than 3 use the default on and off times, with shanMode + 1 as the third
			// value (mode 1 gives 2). Mode 3 reads all four values from preferences.
			int shanMode = prefs.getInt("shanMode", 1);
			int shanTime = prefs.getInt("shanTime", 0);
			int shanOpenTime = StrobeSettingsPanel.defaults[0];
			int shanCloseTime = StrobeSettingsPanel.defaults[1];
			int shanCaoTime = shanMode + 1;
			int shanStopTime = StrobeSettingsPanel.defaults[3];

			if (shanMode == 3) {
				shanOpenTime = prefs.getInt("shanOpenTime", StrobeSettingsPanel.defaults[0]);
				shanCloseTime = prefs.getInt("shanCloseTime", StrobeSettingsPanel.defaults[1]);
				shanCaoTime = prefs.getInt("shanCaoTime", StrobeSettingsPanel.defaults[2]);
				shanStopTime = prefs.getInt("shanStopTime", StrobeSettingsPanel.defaults[3]);
			}
			shanController.start(shanOpenTime, shanCloseTime, shanCaoTime, shanStopTime, shanTime, shanListener);
			// A screen-off broadcast seen while registered reaches the CallServiceHangupListener
			// given in onCreate.
			lockListen.register();
			
			boolean shakeOut = prefs.getBoolean("shakeOut", true);
			if ( shakeOut ) {
				shakeDetector.start(getApplicationContext(), shakeListener);
			}
		}
	}

}
