package com.selnovia;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.InputFilter;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Three-field variant of StrobeSettingsPanel with no pause setting. It uses raw constant values: 8
 * is GONE, 0 is VISIBLE, 1 is VERTICAL, 17 is CENTER, 2 is TYPE_CLASS_NUMBER, and 5 and 6 are IME
 * NEXT and DONE.
 */
public final class SimpleSettingsPanel {
    EditText blinkCountInput;
    SimpleSettingsCallback callback;
    EditText darkTimeInput;
    boolean dismissing;
    TextView dimView;
    Animation fadeInAnim;
    private Animation hideAnim;
    EditText lightTimeInput;
    LinearLayout layout;
    private Animation showAnim;

    /**
     * Does nothing if the panel is not shown. Hides it and dismisses the soft keyboard.
     */
    final void hide() {
        if (layout.isShown()) {
            layout.setVisibility(8);
            dimView.setBackgroundColor(0);
            layout.startAnimation(hideAnim);
            ((InputMethodManager) layout.getContext().getSystemService("input_method")).hideSoftInputFromWindow(layout.getWindowToken(), 2);
        }
    }

    /**
     * The backdrop stays clear until SimplePanelAnimListener darkens it after the show animation.
     */
    final void showValues(int lightTime, int darkTime, int blinkCount) {
        lightTimeInput.setText(new StringBuilder().append(lightTime).toString());
        darkTimeInput.setText(new StringBuilder().append(darkTime).toString());
        blinkCountInput.setText(new StringBuilder().append(blinkCount).toString());
        layout.setVisibility(0);
        layout.startAnimation(showAnim);
        dimView.setBackgroundColor(0);
        // Allows the one-shot darkening to run again for this show.
        dismissing = false;
    }

    final void init(Activity activity, String title, SimpleSettingsCallback callback) {
        this.fadeInAnim = AnimationUtils.loadAnimation(activity, R.anim.choose_show2);
        this.hideAnim = AnimationUtils.loadAnimation(activity, R.anim.choose_hide);
        this.showAnim = AnimationUtils.loadAnimation(activity, R.anim.choose_show);
        // Only the show animation triggers the backdrop darkening.
        this.showAnim.setAnimationListener(new SimplePanelAnimListener(this));
        this.callback = callback;
        float density = activity.getResources().getDisplayMetrics().density;
        this.layout = new LinearLayout(activity);
        this.layout.setOrientation(1);
        // Keeps touches on the panel from falling through to the activity.
        this.layout.setOnClickListener(null);
        this.layout.setTag(Integer.valueOf(-1));
        this.dimView = new TextView(activity);
        // Tapping the dim area dismisses the panel.
        this.dimView.setOnClickListener(new SimplePanelClickListener(this));
        this.dimView.setBackgroundColor(-1442840576);
        this.layout.addView(this.dimView, new LinearLayout.LayoutParams(-1, -1, 1.0f));
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTag(Integer.valueOf(-2));
        titleView.setGravity(17);
        titleView.setTextColor(-16777216);
        titleView.setTextSize(16.0f);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setBackgroundColor(-1);
        titleView.setOnClickListener(null);
        this.layout.addView(titleView, -1, ((int) (66.0f * density)));
        TextView separator = new TextView(activity);
        separator.setBackgroundColor(-3355444);
        this.layout.addView(separator, -1, 1);
        int padding = ((int) (30.0f * density));
        LinearLayout formLayout = new LinearLayout(activity);
        formLayout.setOnClickListener(null);
        formLayout.setBackgroundColor(-1);
        formLayout.setOrientation(1);
        formLayout.setPadding(padding, (padding / 2), padding, (padding / 2));
        this.layout.addView(formLayout, -1, -2);
        TextView lightTimeLabel = new TextView(activity);
        lightTimeLabel.setText("单次亮的时间（不小于100）");
        lightTimeLabel.setTextSize(14.0f);
        lightTimeLabel.setTextColor(-7829368);
        lightTimeLabel.setPadding((padding / 10), 0, 0, (padding / 8));
        formLayout.addView(lightTimeLabel, -1, -2);
        this.lightTimeInput = new EditText(activity);
        // Shares its defaults with StrobeSettingsPanel, so changes to that array affect both
        // panels.
        this.lightTimeInput.setHint("默认：" + StrobeSettingsPanel.defaults[0]);
        this.lightTimeInput.setSingleLine();
        this.lightTimeInput.setTextSize(15.0f);
        this.lightTimeInput.setFocusable(true);
        formLayout.addView(this.lightTimeInput, -1, ((int) (46.0f * density)));
        TextView darkTimeLabel = new TextView(activity);
        darkTimeLabel.setText("单次暗的时间（不小于100）");
        darkTimeLabel.setTextSize(14.0f);
        darkTimeLabel.setTextColor(-7829368);
        darkTimeLabel.setPadding((padding / 10), (padding / 5), 0, (padding / 8));
        formLayout.addView(darkTimeLabel, -1, -2);
        this.darkTimeInput = new EditText(activity);
        this.darkTimeInput.setHint("默认：" + StrobeSettingsPanel.defaults[1]);
        this.darkTimeInput.setSingleLine();
        this.darkTimeInput.setTextSize(15.0f);
        formLayout.addView(this.darkTimeInput, -1, ((int) (46.0f * density)));
        TextView blinkCountLabel = new TextView(activity);
        blinkCountLabel.setText("单次闪的次数（2、3次最佳）");
        blinkCountLabel.setTextSize(14.0f);
        blinkCountLabel.setTextColor(-7829368);
        blinkCountLabel.setPadding((padding / 10), (padding / 5), 0, (padding / 8));
        formLayout.addView(blinkCountLabel, -1, -2);
        this.blinkCountInput = new EditText(activity);
        this.blinkCountInput.setHint("默认：" + StrobeSettingsPanel.defaults[2]);
        this.blinkCountInput.setSingleLine();
        this.blinkCountInput.setTextSize(15.0f);
        formLayout.addView(this.blinkCountInput, -1, ((int) (46.0f * density)));
        // Caps keep the values within int range: 999 for times and 9 for the count.
        this.lightTimeInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });
        this.darkTimeInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });
        this.blinkCountInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(1) });
        this.lightTimeInput.setInputType(2);
        this.darkTimeInput.setInputType(2);
        this.blinkCountInput.setInputType(2);

        this.lightTimeInput.setImeOptions(5);
        this.darkTimeInput.setImeOptions(5);
        this.blinkCountInput.setImeOptions(6);
        TextView spacing = new TextView(activity);
        formLayout.addView(spacing, -1, ((int) (15.0f * density)));
        GradientDrawable normalBg = new GradientDrawable();
        normalBg.setShape(0);
        normalBg.setColor(-1);
        normalBg.setCornerRadius(((int) (23.0f * density)));
        normalBg.setStroke(2, -3355444);
        GradientDrawable pressedBg = new GradientDrawable();
        pressedBg.setShape(0);
        pressedBg.setColor(-1118482);
        pressedBg.setCornerRadius(((int) (23.0f * density)));
        pressedBg.setStroke(2, -3355444);
        StateListDrawable buttonBg = new StateListDrawable();
        // The catch-all empty state must come after the specific states.
        buttonBg.addState(new int[] {android.R.attr.state_pressed}, pressedBg);
        buttonBg.addState(new int[] {android.R.attr.state_focused}, pressedBg);
        buttonBg.addState(new int[0], normalBg);
        TextView confirmBtn = new TextView(activity);
        confirmBtn.setOnClickListener(new SimpleConfirmListener(this));
        confirmBtn.setText("确定");
        confirmBtn.setGravity(17);
        confirmBtn.setTextColor(-16777216);
        confirmBtn.setTextSize(16.0f);
        confirmBtn.setBackgroundDrawable(buttonBg);
        // 0x1020002 is android.R.id.content, the activity root container.
        formLayout.addView(confirmBtn, -1, ((int) (density * 46.0f)));
        ((ViewGroup)activity.findViewById(0x1020002)).addView(this.layout, new ViewGroup.LayoutParams(-1, -1));
        // The panel starts hidden, and showValues reveals it.
        this.layout.setVisibility(8);
    }

}
