/*
 * Builds in code a full-screen overlay over the activity's content: a dim backdrop that closes it
 * when tapped, a title, a divider and a white form with three numeric fields and a confirm button.
 * init must run first, because it creates every view and animation the other methods use.
 * showValues fills the fields and plays the show animation. SimplePanelAnimListener then dims the
 * backdrop, SimpleConfirmListener validates the input and forwards it, and hide takes the overlay
 * down and closes the keyboard.
 */
package com.selnovia;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Three-field variant of StrobeSettingsPanel with no pause setting.
 */
public final class SimpleSettingsPanel {
    EditText blinkCountInput;
    SimpleSettingsCallback callback;
    EditText darkTimeInput;
    /**
     * True once the backdrop has darkened for the current show; showValues clears it and
     * SimplePanelAnimListener sets it.
     */
    boolean dimmed;
    /**
     * Backdrop that fills the height above the title; tapping it hides the panel.
     */
    TextView dimView;
    Animation fadeInAnim;
    private Animation hideAnim;
    EditText lightTimeInput;
    LinearLayout layout;
    private Animation showAnim;

    /**
     * Does nothing unless the overlay is on screen, so extra calls are harmless; isShown is also
     * false when an ancestor is hidden.
     */
    final void hide() {
        if (layout.isShown()) {
            layout.setVisibility(View.GONE);
            dimView.setBackgroundColor(Color.TRANSPARENT);
            layout.startAnimation(hideAnim);
            ((InputMethodManager) layout.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(layout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Shows the given numbers as text, e.g. (150, 300, 3) fills the fields with 150, 300 and 3,
     * then reveals the overlay with showAnim.
     */
    final void showValues(int lightTime, int darkTime, int blinkCount) {
        lightTimeInput.setText(String.valueOf(lightTime));
        darkTimeInput.setText(String.valueOf(darkTime));
        blinkCountInput.setText(String.valueOf(blinkCount));
        layout.setVisibility(View.VISIBLE);
        layout.startAnimation(showAnim);
        // The backdrop starts clear and dimmed is reset, so SimplePanelAnimListener darkens it
        // again when showAnim ends.
        dimView.setBackgroundColor(Color.TRANSPARENT);
        dimmed = false;
    }

    /**
     * Creates all views and animations and attaches the overlay to the activity's content; each
     * call adds another overlay view.
     */
    final void init(Activity activity, String title, SimpleSettingsCallback callback) {
        this.fadeInAnim = AnimationUtils.loadAnimation(activity, R.anim.choose_show2);
        this.hideAnim = AnimationUtils.loadAnimation(activity, R.anim.choose_hide);
        this.showAnim = AnimationUtils.loadAnimation(activity, R.anim.choose_show);
        this.showAnim.setAnimationListener(new SimplePanelAnimListener(this));
        this.callback = callback;
        // density turns dp into pixels; e.g. the 66 dp title is 198 px at density 3.0.
        float density = activity.getResources().getDisplayMetrics().density;
        this.layout = new LinearLayout(activity);
        this.layout.setOrientation(LinearLayout.VERTICAL);
        // A null listener still makes the view clickable, so taps anywhere on the overlay are
        // consumed instead of reaching the activity underneath.
        this.layout.setOnClickListener(null);
        this.layout.setTag(Integer.valueOf(-1));
        this.dimView = new TextView(activity);
        this.dimView.setOnClickListener(new SimplePanelClickListener(this));
        // Initial dark tint; showValues sets it transparent before each show, and the listener
        // later sets a lighter dim.
        this.dimView.setBackgroundColor(0xaa000000);
        // Weight 1 gives the backdrop all the height left once the title, divider and form take
        // their own sizes.
        this.layout.addView(this.dimView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTag(Integer.valueOf(-2));
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(16.0f);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setBackgroundColor(Color.WHITE);
        titleView.setOnClickListener(null);
        this.layout.addView(titleView, ViewGroup.LayoutParams.MATCH_PARENT, ((int) (66.0f * density)));
        TextView separator = new TextView(activity);
        separator.setBackgroundColor(Color.LTGRAY);
        this.layout.addView(separator, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        // padding is 30 dp; the form uses half of it vertically and the labels use tenths, fifths
        // and eighths, e.g. at density 2.0 these are 60, 30, 6, 12 and 7 px.
        int padding = ((int) (30.0f * density));
        LinearLayout formLayout = new LinearLayout(activity);
        formLayout.setOnClickListener(null);
        formLayout.setBackgroundColor(Color.WHITE);
        formLayout.setOrientation(LinearLayout.VERTICAL);
        formLayout.setPadding(padding, (padding / 2), padding, (padding / 2));
        this.layout.addView(formLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView lightTimeLabel = new TextView(activity);
        lightTimeLabel.setText("单次亮的时间（不小于100）");
        lightTimeLabel.setTextSize(14.0f);
        lightTimeLabel.setTextColor(Color.GRAY);
        lightTimeLabel.setPadding((padding / 10), 0, 0, (padding / 8));
        formLayout.addView(lightTimeLabel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.lightTimeInput = new EditText(activity);
        // The hints show StrobeSettingsPanel's first three defaults, so both panels suggest the
        // same values.
        this.lightTimeInput.setHint("默认：" + StrobeSettingsPanel.defaults[0]);
        this.lightTimeInput.setSingleLine();
        this.lightTimeInput.setTextSize(15.0f);
        this.lightTimeInput.setFocusable(true);
        formLayout.addView(this.lightTimeInput, ViewGroup.LayoutParams.MATCH_PARENT, ((int) (46.0f * density)));
        TextView darkTimeLabel = new TextView(activity);
        darkTimeLabel.setText("单次暗的时间（不小于100）");
        darkTimeLabel.setTextSize(14.0f);
        darkTimeLabel.setTextColor(Color.GRAY);
        darkTimeLabel.setPadding((padding / 10), (padding / 5), 0, (padding / 8));
        formLayout.addView(darkTimeLabel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.darkTimeInput = new EditText(activity);
        this.darkTimeInput.setHint("默认：" + StrobeSettingsPanel.defaults[1]);
        this.darkTimeInput.setSingleLine();
        this.darkTimeInput.setTextSize(15.0f);
        formLayout.addView(this.darkTimeInput, ViewGroup.LayoutParams.MATCH_PARENT, ((int) (46.0f * density)));
        TextView blinkCountLabel = new TextView(activity);
        blinkCountLabel.setText("单次闪的次数（2、3次最佳）");
        blinkCountLabel.setTextSize(14.0f);
        blinkCountLabel.setTextColor(Color.GRAY);
        blinkCountLabel.setPadding((padding / 10), (padding / 5), 0, (padding / 8));
        formLayout.addView(blinkCountLabel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.blinkCountInput = new EditText(activity);
        this.blinkCountInput.setHint("默认：" + StrobeSettingsPanel.defaults[2]);
        this.blinkCountInput.setSingleLine();
        this.blinkCountInput.setTextSize(15.0f);
        formLayout.addView(this.blinkCountInput, ViewGroup.LayoutParams.MATCH_PARENT, ((int) (46.0f * density)));
        // Length caps of 3, 3 and 1 digits limit light and dark times to 999 and the count to 9,
        // so parseInt cannot overflow.
        this.lightTimeInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });
        this.darkTimeInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });
        this.blinkCountInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(1) });
        this.lightTimeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        this.darkTimeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        this.blinkCountInput.setInputType(InputType.TYPE_CLASS_NUMBER);

        // NEXT on the first two fields and DONE on the last step the keyboard through them in
        // order.
        this.lightTimeInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        this.darkTimeInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        this.blinkCountInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        TextView spacing = new TextView(activity);
        formLayout.addView(spacing, ViewGroup.LayoutParams.MATCH_PARENT, ((int) (15.0f * density)));
        GradientDrawable normalBg = new GradientDrawable();
        normalBg.setShape(GradientDrawable.RECTANGLE);
        normalBg.setColor(Color.WHITE);
        // A 23 dp radius is half the 46 dp button height, which rounds the ends into half circles.
        normalBg.setCornerRadius(((int) (23.0f * density)));
        normalBg.setStroke(2, Color.LTGRAY);
        GradientDrawable pressedBg = new GradientDrawable();
        pressedBg.setShape(GradientDrawable.RECTANGLE);
        pressedBg.setColor(0xffeeeeee);
        pressedBg.setCornerRadius(((int) (23.0f * density)));
        pressedBg.setStroke(2, Color.LTGRAY);
        StateListDrawable buttonBg = new StateListDrawable();
        // StateListDrawable uses the first matching entry, so the empty state set must come last
        // as the fallback.
        buttonBg.addState(new int[] {android.R.attr.state_pressed}, pressedBg);
        buttonBg.addState(new int[] {android.R.attr.state_focused}, pressedBg);
        buttonBg.addState(new int[0], normalBg);
        TextView confirmBtn = new TextView(activity);
        confirmBtn.setOnClickListener(new SimpleConfirmListener(this));
        confirmBtn.setText("确定");
        confirmBtn.setGravity(Gravity.CENTER);
        confirmBtn.setTextColor(Color.BLACK);
        confirmBtn.setTextSize(16.0f);
        confirmBtn.setBackgroundDrawable(buttonBg);
        formLayout.addView(confirmBtn, ViewGroup.LayoutParams.MATCH_PARENT, ((int) (density * 46.0f)));
        ((ViewGroup)activity.findViewById(android.R.id.content)).addView(this.layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The overlay is attached at full size over the content, then kept hidden until
        // showValues.
        this.layout.setVisibility(View.GONE);
    }

}
