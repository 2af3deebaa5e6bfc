/*
 * Builds a dialog in code and lays it over an activity's content view. A full-height vertical
 * container holds a tappable backdrop, a title bar, a divider and a white panel with a message and
 * one rounded confirm button. buildView must run once before show or hide, because it creates
 * every view and animation. show fills the texts, records the position for the OnChoiceListener
 * and plays the show animation. A backdrop tap hides the container, and the confirm button reports
 * the stored position.
 */
package com.selnovia;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ResultPopup {
    /**
     * False after each show and set to true by PopupAnimationListener once the backdrop is dimmed,
     * so dimming happens once per show.
     */
    boolean backdropShown;
    Animation backdropShowAnimation;
    LinearLayout container;
    TextView confirmButton;
    private Animation hideAnimation;
    OnChoiceListener listener;
    TextView messageView;
    /**
     * The value from the last show call, handed back through listener.onChoice.
     */
    int position;
    private Animation showAnimation;
    TextView titleView;
    TextView backdrop;
    /**
     * Set by show and read by PopupDismissListener before hiding.
     */
    boolean visible;

    final void hide() {
        // Acts only while the container is shown. The container is set to GONE and the backdrop
        // cleared before the hide animation starts.
        if (this.container.isShown()) {
            this.container.setVisibility(View.GONE);
            this.backdrop.setBackgroundColor(Color.TRANSPARENT);
            this.container.startAnimation(this.hideAnimation);
        }
    }

    final void show(int position, String title, String message, String buttonText) {
        // A second show while the popup is visible is ignored, keeping the first title, message
        // and position.
        if (this.container.getVisibility() == View.VISIBLE) {
            return;
        }
        this.position = position;
        this.visible = true;
        this.titleView.setText(title);
        this.messageView.setText(message);
        this.confirmButton.setText(buttonText);
        this.container.setVisibility(View.VISIBLE);
        this.container.startAnimation(this.showAnimation);
        // The reset comes after the animation starts, but the animation's end callback runs later,
        // so this show still dims the backdrop.
        this.backdropShown = false;
    }

    final void buildView(Activity activity, OnChoiceListener listener) {
        this.backdropShowAnimation = AnimationUtils.loadAnimation(activity, R.anim.choose_show2);
        this.hideAnimation = AnimationUtils.loadAnimation(activity, R.anim.choose_hide);
        this.showAnimation = AnimationUtils.loadAnimation(activity, R.anim.choose_show);
        // Only the show animation has a listener, and that listener drives the backdrop dimming.
        this.showAnimation.setAnimationListener(new PopupAnimationListener(this));
        this.listener = listener;
        float density = activity.getResources().getDisplayMetrics().density;
        this.container = new LinearLayout(activity);
        this.container.setOrientation(LinearLayout.VERTICAL);
        // A null listener still marks the view clickable, so taps on the container and title are
        // consumed rather than passed to the views below.
        this.container.setOnClickListener(null);
        // Weight 1 lets the backdrop take the height left after the title, divider and panel.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        this.backdrop = new TextView(activity);
        this.backdrop.setOnClickListener(new PopupDismissListener(this));
        this.container.addView(this.backdrop, layoutParams);
        this.titleView = new TextView(activity);
        this.titleView.setGravity(Gravity.CENTER);
        this.titleView.setTextColor(Color.BLACK);
        this.titleView.setTextSize(16.0f);
        this.titleView.getPaint().setFakeBoldText(true);
        this.titleView.setBackgroundColor(0xfff8f8f8);
        this.titleView.setOnClickListener(null);
        // Sizes are in dp times density; for example, a density of 2.0 makes the title 132 px tall
        // and the button 92 px tall.
        this.container.addView(this.titleView, ViewGroup.LayoutParams.MATCH_PARENT, (int)(66.0f * density));
        TextView separator = new TextView(activity);
        separator.setBackgroundColor(0xffdddddd);
        // The divider is a 1 px line that is not scaled by density.
        this.container.addView(separator, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setPadding((int)(25.0f * density), (int)(20.0f * density), (int)(25.0f * density), (int)(20.0f * density));
        this.container.addView(panel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.messageView = new TextView(activity);
        this.messageView.setTextSize(14.0f);
        this.messageView.setTextColor(0xff555555);
        this.messageView.setLineSpacing(0.0f, 1.5f);
        // The 30 dp bottom padding separates the message from the button.
        this.messageView.setPadding((int)(0.0f * density), (int)(5.0f * density), (int)(0.0f * density), (int)(30.0f * density));
        panel.addView(this.messageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        GradientDrawable buttonNormal = new GradientDrawable();
        buttonNormal.setShape(GradientDrawable.RECTANGLE);
        buttonNormal.setColor(Color.WHITE);
        // A radius of 23 dp is half the 46 dp button height, which gives fully rounded ends.
        buttonNormal.setCornerRadius((int)(23.0f * density));
        buttonNormal.setStroke(2, Color.LTGRAY);
        GradientDrawable buttonPressed = new GradientDrawable();
        buttonPressed.setShape(GradientDrawable.RECTANGLE);
        buttonPressed.setColor(0xffeeeeee);
        buttonPressed.setCornerRadius((int)(23.0f * density));
        buttonPressed.setStroke(2, Color.LTGRAY);
        StateListDrawable buttonBackground = new StateListDrawable();
        // States are matched in order: pressed or focused picks the grey drawable, and the empty
        // state set matches everything else, so it must stay last.
        buttonBackground.addState(new int[]{android.R.attr.state_pressed}, buttonPressed);
        buttonBackground.addState(new int[]{android.R.attr.state_focused}, buttonPressed);
        buttonBackground.addState(new int[0], buttonNormal);
        this.confirmButton = new TextView(activity);
        this.confirmButton.setOnClickListener(new PopupConfirmListener(this));
        this.confirmButton.setGravity(Gravity.CENTER);
        this.confirmButton.setTextColor(0xff333333);
        this.confirmButton.setTextSize(14.0f);
        this.confirmButton.setBackgroundDrawable(buttonBackground);
        panel.addView(this.confirmButton, ViewGroup.LayoutParams.MATCH_PARENT, (int)(46.0f * density));
        ((ViewGroup)activity.findViewById(android.R.id.content)).addView(this.container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The container is hidden until show is called, though it already sits over the activity's
        // content view.
        this.container.setVisibility(View.GONE);
    }
}
