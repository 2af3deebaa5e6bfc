package com.selnovia;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Trial notice laid over the launcher in its own focusable application window: days left (or that
 * the trial has ended), the price and two contact lines fetched from the server. Back fades it out.
 */
final class VipPromptOverlay implements Runnable {
    /** Length of the trial counted from the first use. */
    static final long TRIAL_MILLIS = 7L * 24 * 60 * 60 * 1000;
    /**
     * One day in milliseconds, for rounding the days left up.
     */
    static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /** The overlay currently added to a window, or null. */
    static VipPromptOverlay current;

    final Activity activity;
    /**
     * Receives the server line as message 1.
     */
    final TimerHandler handler = new TimerHandler(this);
    WindowManager windowManager;
    FrameLayout rootView;
    /** The dimmed layer inside rootView that fades out; a window's root view plays no view animation. */
    FrameLayout fadeView;
    TextView messageView;
    TextView deviceIdView;
    TextView qqView;
    /**
     * True from addView until detach(), so the window is removed at most once.
     */
    boolean attached;

    /** 0 until the server line gives the price in yuan. */
    int price;
    /** Contact lines shown to the user; the second value is a WeChat id, only displayed. */
    String qqLabel = "QQ";
    /**
     * Placeholders that buildView writes into the two contact lines.
     */
    String qqNumber = "获取中";
    String wechatLabel = "微信";
    String unlockCode = "获取中";

    /**
     * Only show() creates overlays.
     */
    private VipPromptOverlay(Activity activity) {
        this.activity = activity;
    }

    /**
     * True from the first use (stored as "firstUse" in the default preferences) for TRIAL_MILLIS;
     * false afterwards and while the clock reads earlier than the first use.
     */
    static boolean isTrialActive(Context context) {
        long now = System.currentTimeMillis();
        long firstUse = firstUse(context, now);
        // TRIAL_MILLIS is 604,800,000 ms: first use at day 0 is active up to day 6.99, not at day
        // 7. A clock set back before the first use also fails.
        return now >= firstUse && now - firstUse < TRIAL_MILLIS;
    }

    private static long firstUse(Context context, long now) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // 0 means not stored yet, so the first call stores now.
        long firstUse = prefs.getLong("firstUse", 0);
        if (firstUse == 0) {
            firstUse = now;
            // commit writes synchronously, so the value is stored before this returns.
            prefs.edit().putLong("firstUse", firstUse).commit();
        }
        return firstUse;
    }

    /**
     * Adds the overlay over the activity unless it is already showing there. The window is an
     * application window on the activity's token, so no overlay permission is needed.
     */
    static void show(Activity activity) {
        // One overlay at a time: one on another activity, or already detached, is removed first.
        if (current != null) {
            if (current.activity == activity && current.attached) {
                return;
            }
            release();
        }
        VipPromptOverlay overlay = new VipPromptOverlay(activity);
        overlay.buildView();
        // Full size and translucent so the dimmed layer shows the activity beneath; flags 0 keep
        // it focusable, so Back reaches this window.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION, 0, PixelFormat.TRANSLUCENT);
        overlay.windowManager = activity.getWindowManager();
        overlay.windowManager.addView(overlay.rootView, params);
        overlay.attached = true;
        // rootView must hold focus for its key listener to get Back.
        overlay.rootView.requestFocus();
        // Set only after addView succeeds.
        current = overlay;
        // The fetch runs off the main thread, where network calls throw
        // NetworkOnMainThreadException.
        new Thread(overlay).start();
    }

    /** Removes the current overlay at once, without animation. */
    static void release() {
        if (current != null) {
            current.detach();
        }
    }

    private void buildView() {
        // dp sizes are multiplied by density, e.g. 20dp padding at density 3 is 60px.
        float f = activity.getResources().getDisplayMetrics().density;
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        rootView = new FrameLayout(activity);
        fadeView = new FrameLayout(activity);
        // Alpha 0x99 is 153 of 255, about 60% black.
        fadeView.setBackgroundColor(0x99000000);
        rootView.addView(fadeView, -1, -1);
        // Swallows taps so the menu below cannot be used while the notice is shown.
        rootView.setClickable(true);
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        rootView.setOnKeyListener(new BackKeyListener(this));

        GradientDrawable panelBackground = new GradientDrawable();
        panelBackground.setColor(0xffffffff);
        panelBackground.setCornerRadius(8 * f);
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundDrawable(panelBackground);
        int pad = (int) (20 * f);
        panel.setPadding(pad, pad, pad, pad);
        // 80% of the screen width, e.g. 1080px gives 864px; the height wraps the content.
        FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams((int) (width * 0.8f), -2, Gravity.CENTER);
        fadeView.addView(panel, panelParams);

        messageView = newLine(panel, 16, 0xff333333);
        messageView.setLineSpacing(0, 1.3f);
        messageView.setPadding(0, 0, 0, (int) (12 * f));
        deviceIdView = newLine(panel, 15, 0xff41a0dc);
        // deviceIdView shows the QQ label and number.
        deviceIdView.setText(qqLabel + "：" + qqNumber);
        qqView = newLine(panel, 15, 0xff41a0dc);
        // qqView shows the WeChat label followed by unlockCode.
        qqView.setText(wechatLabel + "：" + unlockCode);
        TextView hint = newLine(panel, 12, 0xff999999);
        hint.setPadding(0, (int) (12 * f), 0, 0);
        hint.setText("按返回键关闭");
        // Needs messageView, so it runs last.
        refreshTexts();
    }

    private TextView newLine(LinearLayout panel, float size, int color) {
        TextView view = new TextView(activity);
        view.setTextSize(size);
        view.setTextColor(color);
        panel.addView(view, -1, -2);
        return view;
    }

    /** Writes the notice for the current trial state and price. */
    final void refreshTexts() {
        // price 0 means not known yet.
        String priceText = price > 0 ? "正式版价格：" + price + "元" : "正式版价格获取中";
        long now = System.currentTimeMillis();
        long left = firstUse(activity, now) + TRIAL_MILLIS - now;
        if (isTrialActive(activity)) {
            // Rounded up: 6 days and 1 hour left shows 7; exactly 2 days shows 2.
            long days = (left + DAY_MILLIS - 1) / DAY_MILLIS;
            messageView.setText("试用期剩余" + days + "天。\n" + priceText + "，购买请联系：");
        } else {
            messageView.setText("试用期已结束，闪光和归属地显示已停用。\n" + priceText + "，购买请联系：");
        }
    }

    /** Fades the whole overlay out; AnimationEndListener then calls detach(). */
    final void fadeOutPanel() {
        Animation fade = new AlphaAnimation(1.0f, 0.0f);
        fade.setDuration(300);
        // Keeps fadeView invisible after the 300 ms, until detach() removes the window.
        fade.setFillAfter(true);
        fade.setAnimationListener(new AnimationEndListener(this));
        fadeView.startAnimation(fade);
    }

    /** Removes the window if it is still added. */
    final void detach() {
        // A second call leaves the window alone.
        if (attached) {
            attached = false;
            try {
                // Removes synchronously, so the view is gone when this returns.
                windowManager.removeViewImmediate(rootView);
            } catch (Exception e) {
                // The activity's windows were already torn down with it.
            }
        }
        // Cleared only when current still points here, so a newer overlay stays.
        if (current == this) {
            current = null;
        }
    }

    /**
     * Fetches the line "<2-char label><QQ>,<2-char label><WeChat>,<price>" (GBK) and hands it to
     * TimerHandler as message 1, which parses it.
     */
    @Override // java.lang.Runnable
    public final void run() {
        try {
            HttpGet httpGet = new HttpGet("http://files.cnblogs.com/files/exampleuser/vip_info.txt");
            HttpParams params = httpGet.getParams();
            // 10 s to connect, 5 s between reads; a timeout lands in the catch and the
            // placeholders stay.
            HttpConnectionParams.setConnectionTimeout(params, 10000);
            HttpConnectionParams.setSoTimeout(params, 5000);
            HttpResponse execute = new DefaultHttpClient().execute(httpGet);
            // Only a 200 with a non-empty body is passed on; anything else is dropped quietly.
            if (execute.getStatusLine().getStatusCode() == 200) {
                // GBK is used when the response names no charset.
                String text = EntityUtils.toString(execute.getEntity(), "GBK");
                if (text != null && text.length() > 0) {
                    Message message = new Message();
                    message.what = 1;
                    // trim drops a trailing newline before the line is parsed.
                    message.obj = text.trim();
                    handler.sendMessage(message);
                }
            }
        } catch (Exception e) {
        }
    }
}
