/*
 * Builds a full-screen overlay over the activity's content for editing four strobe values: a dim
 * backdrop that hides it on tap, a title, a divider and a white form with four numeric fields and
 * a confirm button. init must run before any other method, because it creates every view and
 * animation they touch. showValues fills the fields and animates the overlay in, and
 * PanelAnimListener dims the backdrop when that finishes. SettingsConfirmListener checks the input
 * and hands it to callback, and hide removes the overlay and the keyboard.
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
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

public final class StrobeSettingsPanel {
    EditText darkTimeInput;
    /**
     * Set by PanelAnimListener after the show animation and cleared by showValues, so each show
     * dims once.
     */
    boolean dimmed;
    /**
     * Fills the space above the title; a tap here hides the panel via PanelClickListener.
     */
    TextView dimView;
    Animation fadeInAnim;
    private Animation hideAnim;
    EditText lightTimeInput;
    LinearLayout layout;
    EditText pauseTimeInput;
    EditText blinkCountInput;
    /**
     * Gets values only after SettingsConfirmListener's range checks pass.
     */
    SettingsCallback callback;
    private Animation showAnim;
    /**
     * Hint values in input order: light time, dark time, blink count, pause time;
     * SimpleSettingsPanel reuses the first three.
     */
    static final int[] defaults = new int[]{100, 200, 2, 1200};

    /**
     * Writes each value as text, e.g. pause 1200 becomes "1200", then makes the overlay visible
     * and starts showAnim.
     */
    final void showValues(int lightTime, int darkTime, int blinkCount, int pauseTime) {
        lightTimeInput.setText(String.valueOf(lightTime));
        darkTimeInput.setText(String.valueOf(darkTime));
        blinkCountInput.setText(String.valueOf(blinkCount));
        pauseTimeInput.setText(String.valueOf(pauseTime));
        layout.setVisibility(View.VISIBLE);
        layout.startAnimation(showAnim);
        // Clearing the backdrop and dimmed here lets PanelAnimListener darken it again once
        // showAnim ends.
        dimView.setBackgroundColor(Color.TRANSPARENT);
        dimmed = false;
    }

    /**
     * Builds every view and adds the overlay to the activity's content view; a second call would
     * add a second overlay.
     */
    final void init(Activity activity, String title, SettingsCallback callback) {
        fadeInAnim = AnimationUtils.loadAnimation(activity, R.anim.choose_show2);
        hideAnim = AnimationUtils.loadAnimation(activity, R.anim.choose_hide);
        showAnim = AnimationUtils.loadAnimation(activity, R.anim.choose_show);

        AnimationListener panelAnimListener = new PanelAnimListener(this);
        showAnim.setAnimationListener(panelAnimListener);
        this.callback = callback;

        // Converts dp to pixels; e.g. at density 2.0 the 46 dp fields are 92 px tall.
        float density = activity.getResources().getDisplayMetrics().density;
        layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Even a null listener makes the view clickable, so touches on the overlay are consumed
        // rather than reaching views beneath it.
        layout.setOnClickListener(null);
        layout.setTag(Integer.valueOf(View.NO_ID));

        // Weight 1 with MATCH_PARENT height lets the backdrop absorb whatever height the
        // fixed-size title, divider and form leave.
        LayoutParams matchWeightParams = new LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
            1.0f
        );
        dimView = new TextView(activity);
        dimView.setOnClickListener(new PanelClickListener(this));
        // Darker starting tint, replaced with transparent by showValues and with a lighter dim by
        // PanelAnimListener.
        dimView.setBackgroundColor(0xaa000000);
        layout.addView(dimView, matchWeightParams);

        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTag(Integer.valueOf(-2));
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(16.0f);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setBackgroundColor(Color.WHITE);
        titleView.setOnClickListener(null);
        layout.addView(titleView, ViewGroup.LayoutParams.MATCH_PARENT, (int) (66.0f * density));

        TextView separator = new TextView(activity);
        separator.setBackgroundColor(Color.LTGRAY);
        // The divider is one raw pixel tall regardless of density.
        layout.addView(separator, ViewGroup.LayoutParams.MATCH_PARENT, 1);

        // Base spacing of 30 dp: the form takes half of it top and bottom, and the labels take
        // tenths, fifths and eighths; at density 3.0 these are 90, 45, 9, 18 and 11 px.
        int padding = (int) (30.0f * density);
        LinearLayout formLayout = new LinearLayout(activity);
        formLayout.setOnClickListener(null);
        formLayout.setBackgroundColor(Color.WHITE);
        formLayout.setOrientation(LinearLayout.VERTICAL);
        formLayout.setPadding(padding, padding / 2, padding, padding / 2);
        layout.addView(formLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Input 1: 单次亮的时间
        TextView label1 = new TextView(activity);
        label1.setText("单次亮的时间（不小于100）");
        label1.setTextSize(14.0f);
        label1.setTextColor(Color.GRAY);
        // Unlike the later labels, the first has no top padding; the form's padding sits above it.
        label1.setPadding(padding / 10, 0, 0, padding / 8);
        formLayout.addView(label1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        lightTimeInput = new EditText(activity);
        lightTimeInput.setHint("默认：" + defaults[0]);
        lightTimeInput.setSingleLine();
        lightTimeInput.setTextSize(15.0f);
        lightTimeInput.setFocusable(true);
        formLayout.addView(lightTimeInput, ViewGroup.LayoutParams.MATCH_PARENT, (int) (46.0f * density));

        // Input 2: 单次暗的时间
        TextView label2 = new TextView(activity);
        label2.setText("单次暗的时间（不小于100）");
        label2.setTextSize(14.0f);
        label2.setTextColor(Color.GRAY);
        label2.setPadding(padding / 10, padding / 5, 0, padding / 8);
        formLayout.addView(label2, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        darkTimeInput = new EditText(activity);
        darkTimeInput.setHint("默认：" + defaults[1]);
        darkTimeInput.setSingleLine();
        darkTimeInput.setTextSize(15.0f);
        formLayout.addView(darkTimeInput, ViewGroup.LayoutParams.MATCH_PARENT, (int) (46.0f * density));

        // Input 3: 单次闪的次数
        TextView label3 = new TextView(activity);
        label3.setText("单次闪的次数（2、3次最佳）");
        label3.setTextSize(14.0f);
        label3.setTextColor(Color.GRAY);
        label3.setPadding(padding / 10, padding / 5, 0, padding / 8);
        formLayout.addView(label3, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        blinkCountInput = new EditText(activity);
        blinkCountInput.setHint("默认：" + defaults[2]);
        blinkCountInput.setSingleLine();
        blinkCountInput.setTextSize(15.0f);
        formLayout.addView(blinkCountInput, ViewGroup.LayoutParams.MATCH_PARENT, (int) (46.0f * density));

        // Input 4: 单次闪的停歇时间
        TextView label4 = new TextView(activity);
        label4.setText("单次闪的停歇时间（不小于1000）");
        label4.setTextSize(14.0f);
        label4.setTextColor(Color.GRAY);
        label4.setPadding(padding / 10, padding / 5, 0, padding / 8);
        formLayout.addView(label4, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        pauseTimeInput = new EditText(activity);
        pauseTimeInput.setHint("默认：" + defaults[3]);
        pauseTimeInput.setSingleLine();
        pauseTimeInput.setTextSize(15.0f);
        formLayout.addView(pauseTimeInput, ViewGroup.LayoutParams.MATCH_PARENT, (int) (46.0f * density));

        // Apply input filters
        lightTimeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        // Digit caps of 3, 3, 1 and 4 allow at most 999, 999, 9 and 9999, so every parse fits in
        // an int.
        darkTimeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        blinkCountInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        // Pause needs all four digits to meet its 1000 minimum, e.g. 1200 fits but 999 is
        // rejected.
        pauseTimeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});

        // Apply input types and IME options
        lightTimeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Digit-only keyboards still allow empty fields, which SettingsConfirmListener reports
        // with its own toast.
        darkTimeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        blinkCountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        pauseTimeInput.setInputType(InputType.TYPE_CLASS_NUMBER);

        lightTimeInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        darkTimeInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // NEXT here because the pause field follows; only the last field gets DONE.
        blinkCountInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        pauseTimeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

        TextView spacing = new TextView(activity);
        // 15 dp empty gap above the confirm button.
        formLayout.addView(spacing, ViewGroup.LayoutParams.MATCH_PARENT, (int) (15.0f * density));

        // Normal button background
        GradientDrawable normalBg = new GradientDrawable();
        normalBg.setShape(GradientDrawable.RECTANGLE);
        normalBg.setColor(Color.WHITE);
        // A 23 dp radius is half the 46 dp button height, which gives rounded ends.
        normalBg.setCornerRadius((int) (23.0f * density));
        normalBg.setStroke(2, Color.LTGRAY);

        // Pressed button background
        GradientDrawable pressedBg = new GradientDrawable();
        pressedBg.setShape(GradientDrawable.RECTANGLE);
        // Only the fill differs from normalBg: a light gray.
        pressedBg.setColor(0xffeeeeee);
        pressedBg.setCornerRadius((int) (23.0f * density));
        pressedBg.setStroke(2, Color.LTGRAY);

        // State list drawable
        StateListDrawable buttonBg = new StateListDrawable();
        // Entries are matched in order, so the catch-all empty state must be added last.
        buttonBg.addState(new int[]{android.R.attr.state_pressed}, pressedBg);
        buttonBg.addState(new int[]{android.R.attr.state_focused}, pressedBg);
        buttonBg.addState(new int[0], normalBg);

        TextView confirmBtn = new TextView(activity);
        confirmBtn.setOnClickListener(new SettingsConfirmListener(this));
        confirmBtn.setText("确定");
        confirmBtn.setGravity(Gravity.CENTER);
        confirmBtn.setTextColor(Color.BLACK);
        confirmBtn.setTextSize(16.0f);
        confirmBtn.setBackgroundDrawable(buttonBg);
        formLayout.addView(confirmBtn, ViewGroup.LayoutParams.MATCH_PARENT, (int) (46.0f * density));

        // The overlay goes into android.R.id.content at full size, on top of the existing layout,
        // and stays GONE until showValues.
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        contentView.addView(layout, new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ));
        layout.setVisibility(View.GONE);
    }

    /**
     * View.isShown is false if the overlay or any ancestor is not visible.
     */
    final boolean isShown() {
        return layout.isShown();
    }

    /**
     * Acts only when shown, so repeated hide calls or taps do nothing; it also hides the soft
     * keyboard.
     */
    final void hide() {
        if (layout.isShown()) {
            layout.setVisibility(View.GONE);
            dimView.setBackgroundColor(Color.TRANSPARENT);
            layout.startAnimation(hideAnim);
            ((InputMethodManager) layout.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(layout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
