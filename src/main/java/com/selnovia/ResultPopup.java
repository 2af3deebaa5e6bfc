package com.selnovia;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ResultPopup {
    boolean backdropShown;
    Animation backdropShowAnimation;
    LinearLayout container;
    TextView confirmButton;
    private Animation hideAnimation;
    OnChoiceListener listener;
    TextView messageView;
    int position;
    private Animation showAnimation;
    TextView titleView;
    TextView backdrop;
    boolean visible;

    final void hide() {
        if (this.container.isShown()) {
            this.container.setVisibility(8);
            this.backdrop.setBackgroundColor(0);
            this.container.startAnimation(this.hideAnimation);
        }
    }

    final void show(int position, String title, String message, String buttonText) {
        if (this.container.getVisibility() == 0) {
            return;
        }
        this.position = position;
        this.visible = true;
        this.titleView.setText(title);
        this.messageView.setText(message);
        this.confirmButton.setText(buttonText);
        this.container.setVisibility(0);
        this.container.startAnimation(this.showAnimation);
        this.backdropShown = false;
    }

    final void buildView(Activity activity, OnChoiceListener listener) {
        this.backdropShowAnimation = AnimationUtils.loadAnimation(activity, R.anim.choose_show2);
        this.hideAnimation = AnimationUtils.loadAnimation(activity, R.anim.choose_hide);
        this.showAnimation = AnimationUtils.loadAnimation(activity, R.anim.choose_show);
        this.showAnimation.setAnimationListener(new PopupAnimationListener(this));
        this.listener = listener;
        float f = activity.getResources().getDisplayMetrics().density;
        this.container = new LinearLayout(activity);
        this.container.setOrientation(1);
        this.container.setOnClickListener(null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1, 1.0f);
        this.backdrop = new TextView(activity);
        this.backdrop.setOnClickListener(new PopupDismissListener(this));
        this.container.addView(this.backdrop, layoutParams);
        this.titleView = new TextView(activity);
        this.titleView.setGravity(17);
        this.titleView.setTextColor(-16777216);
        this.titleView.setTextSize(16.0f);
        this.titleView.getPaint().setFakeBoldText(true);
        this.titleView.setBackgroundColor(-460552);
        this.titleView.setOnClickListener(null);
        this.container.addView(this.titleView, -1, (int)(66.0f * f));
        TextView textView = new TextView(activity);
        textView.setBackgroundColor(-2236963);
        this.container.addView(textView, -1, 1);
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(1);
        linearLayout.setBackgroundColor(-1);
        linearLayout.setPadding((int)(25.0f * f), (int)(20.0f * f), (int)(25.0f * f), (int)(20.0f * f));
        this.container.addView(linearLayout, -1, -2);
        this.messageView = new TextView(activity);
        this.messageView.setTextSize(14.0f);
        this.messageView.setTextColor(-11184811);
        this.messageView.setLineSpacing(0.0f, 1.5f);
        this.messageView.setPadding((int)(0.0f * f), (int)(5.0f * f), (int)(0.0f * f), (int)(30.0f * f));
        linearLayout.addView(this.messageView, -1, -2);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(0);
        gradientDrawable.setColor(-1);
        gradientDrawable.setCornerRadius((int)(23.0f * f));
        gradientDrawable.setStroke(2, -3355444);
        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setShape(0);
        gradientDrawable2.setColor(-1118482);
        gradientDrawable2.setCornerRadius((int)(23.0f * f));
        gradientDrawable2.setStroke(2, -3355444);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, gradientDrawable2);
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, gradientDrawable2);
        stateListDrawable.addState(new int[0], gradientDrawable);
        this.confirmButton = new TextView(activity);
        this.confirmButton.setOnClickListener(new PopupConfirmListener(this));
        this.confirmButton.setGravity(17);
        this.confirmButton.setTextColor(-13421773);
        this.confirmButton.setTextSize(14.0f);
        this.confirmButton.setBackgroundDrawable(stateListDrawable);
        linearLayout.addView(this.confirmButton, -1, (int)(46.0f * f));
        ((ViewGroup)activity.findViewById(android.R.id.content)).addView(this.container, new ViewGroup.LayoutParams(-1, -1));
        this.container.setVisibility(8);
    }
}
