/*
 * Shows a full-width colour wheel at the bottom of the activity over a dim area and reports the
 * picked colour. init must run once first: it loads the animations, builds the container with a
 * weighted dim view and a square ColorWheelView as wide as the screen, and adds the container to
 * the content view hidden. select sets the wheel's colour and label, stores the caller's position
 * and shows the panel. ColorPickAdapter forwards a pick to listener.onSelect and then hides the
 * panel. DismissClickListener hides it on a container tap.
 */
package com.selnovia;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

public final class ChoicePanel {
	LinearLayout container;
	int position;
	ChoiceListener listener;
	TextView dimView;
	boolean dimmed;
	ColorWheelView colorWheel;
	Animation dimFadeAnimation;
	private Animation hideAnimation;
	private Animation showAnimation;

	public ChoicePanel() {
	}

	final void hide() {
		if (this.container.isShown()) {
			this.container.setVisibility(View.GONE);
			this.dimView.setBackgroundColor(Color.TRANSPARENT);
			this.container.startAnimation(hideAnimation);
		}
	}

	/**
	 * Clears dimmed so that the end of the show animation darkens the area again for this showing.
	 */
	final void select(int color, int position, String label) {
		this.colorWheel.setColorLabel(color, label);
		this.position = position;
		this.container.setVisibility(View.VISIBLE);
		this.container.startAnimation(this.showAnimation);
		this.dimView.setBackgroundColor(Color.TRANSPARENT);
		this.dimmed = false;
	}

	final void init(Activity activity, ChoiceListener listener) {
		dimFadeAnimation = AnimationUtils.loadAnimation(activity, R.anim.choose_show2);
		hideAnimation = AnimationUtils.loadAnimation(activity, R.anim.choose_hide);
		showAnimation = AnimationUtils.loadAnimation(activity, R.anim.choose_show);
		showAnimation.setAnimationListener(new DimAnimationListener(this));
		this.listener = listener;
		this.container = new LinearLayout(activity);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setOnClickListener(new DismissClickListener(this));
		LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, 1);
		dimView = new TextView(activity);
		container.addView(dimView, lp);
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		this.colorWheel = new ColorWheelView(activity, width, width,
				new ColorPickAdapter(this));
		this.container.addView(colorWheel, width, width);
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		content.addView(this.container, new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		this.container.setVisibility(View.GONE);
	}
}
