/*
 * Builds a bottom sheet of up to five tappable rows under a title, places it over a dim area on
 * top of the activity's content view, and reports taps through a SelectListener. init must run
 * once before show or hide, because it creates the container, dim view, title, rows and animations
 * that those methods use. show fills the rows for one request and stores the caller's position.
 * SheetClickListener turns a row tap into listener.onSelect and a tap on the container into hide.
 * SheetAnimationListener darkens the dim area after the show animation, guarded by the dimmed flag
 * that show clears.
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
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class ActionSheet {
	/**
	 * Root vertical layout added to the activity's content view; its visibility is the sheet's
	 * shown or hidden state.
	 */
	LinearLayout container;
	/**
	 * Caller's value from show, passed back as the first argument of onSelect.
	 */
	int position;
	SheetClickListener clickHandler;
	SelectListener listener;
	TextView dimView;
	/**
	 * Cleared by show and set by the animation listener, so the dim is applied once per showing.
	 */
	boolean dimmed;
	/**
	 * The five row TextViews in order; a row's index here equals its tag.
	 */
	List itemViews;
	Animation fadeInAnimation;
	TextView titleView;
	private Animation hideAnimation;
	private Animation showAnimation;

	public ActionSheet() {
		this.itemViews = new ArrayList();
		this.clickHandler = new SheetClickListener(this);
	}

	/**
	 * Does nothing when the sheet is not on screen. Otherwise it removes the dim at once while the
	 * hide animation plays on the container.
	 */
	final void hide() {
		if (this.container.isShown()) {
			this.container.setVisibility(View.GONE);
			this.dimView.setBackgroundColor(Color.TRANSPARENT);
			this.container.startAnimation(this.hideAnimation);
		}
	}

	/**
	 * Rows beyond items.length are hidden, so at most five items appear and any extra items are
	 * ignored. With 3 items and curPosition 1, rows 0–2 show with row 1 checked and bold, and rows
	 * 3–4 are gone; a curPosition outside 0–2 marks no row.
	 */
	final void show(int position, String title,
			String[] items, int curPosition) {
		this.container.setVisibility(View.VISIBLE);
		this.container.startAnimation(this.showAnimation);
		this.dimmed = false;
		this.position = position;
		this.titleView.setText(title);
		int i = itemViews.size();
		for (int ix = 0; ix < i; ix++) {
			TextView btn = (TextView) this.itemViews.get(ix);
			if (ix <= items.length - 1) {
				// Colour and bold are reset on every call because the same row views are reused
				// across showings.
				btn.setTextColor(0xFF555555);
				btn.setText(items[ix]);
				btn.getPaint().setFakeBoldText(false);
				// The checked row keeps the grey text even if it contains one of the two listed
				// words.
				if (ix == curPosition) {
					btn.setText(items[ix] + "      √");
					btn.getPaint().setFakeBoldText(true);
				} else if (items[ix].contains("删除") || items[ix].contains("退出")) {
					// Unchecked rows whose text contains either listed word are drawn red-orange.
					btn.setTextColor(0xFFFF3300);
				}
				btn.setVisibility(View.VISIBLE);
			} else {
				btn.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Call once with an activity whose content view exists, because the container is added to
	 * android.R.id.content and starts hidden. Heights are scaled by display density: at density
	 * 2.0 the title is 132 px and each row is 110 px tall.
	 */
	final void init(Activity activity, SelectListener listener) {
		this.fadeInAnimation = AnimationUtils.loadAnimation(activity, R.anim.choose_show2);
		this.hideAnimation = AnimationUtils.loadAnimation(activity, R.anim.choose_hide);
		this.showAnimation = AnimationUtils.loadAnimation(activity, R.anim.choose_show);
		this.showAnimation.setAnimationListener(new SheetAnimationListener(this));
		this.listener = listener;
		GradientDrawable normal = new GradientDrawable();
		normal.setShape(GradientDrawable.RECTANGLE);
		normal.setColor(Color.WHITE);
		GradientDrawable pressed = new GradientDrawable();
		pressed.setShape(GradientDrawable.RECTANGLE);
		pressed.setColor(0xffeeeeee);
		float scale = activity.getResources().getDisplayMetrics().density;
		this.container = new LinearLayout(activity);
		this.container.setOrientation(LinearLayout.VERTICAL);
		// The dim view has no listener, so taps on it fall through to the container and reach
		// SheetClickListener with tag -1.
		this.container.setOnClickListener(this.clickHandler);
		// a negative tag marks a click outside the item buttons
		this.container.setTag(-1);
		LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, 1);
		this.dimView = new TextView(activity);
		this.container.addView(this.dimView, lp);
		this.titleView = new TextView(activity);
		this.titleView.setGravity(Gravity.CENTER);
		this.titleView.setTextColor(Color.BLACK);
		this.titleView.setTextSize(16.0F);
		this.titleView.getPaint().setFakeBoldText(true);
		this.titleView.setBackgroundColor(0xfff8f8f8);
		this.titleView.setOnClickListener(null);
		this.container.addView(this.titleView, LayoutParams.MATCH_PARENT, (int) (66.0F * scale));
		int n;
		// Exactly five rows are built, each preceded by a 1 px separator; this count is the item
		// limit of show.
		for (n = 0; n < 5; n++) {
			TextView separator = new TextView(activity);
			separator.setBackgroundColor(0xffdddddd);
			this.container.addView(separator, LayoutParams.MATCH_PARENT, 1);
			// Pressed and focused states share the grey drawable. The empty state set matches any
			// state, so it must be added last or it would hide the grey.
			StateListDrawable pressedBg = new StateListDrawable();
			pressedBg.addState(new int[] { android.R.attr.state_pressed },
					pressed);
			pressedBg.addState(new int[] { android.R.attr.state_focused },
					pressed);
			pressedBg.addState(new int[0], normal);
			TextView button = new TextView(activity);
			button.setGravity(Gravity.CENTER_VERTICAL);
			button.setPadding((int) (20.0F * scale), 0, 0, 0);
			button.setTextSize(15.0F);
			button.setBackgroundDrawable(pressedBg);
			// This tag is the row index that SheetClickListener reports as the selection.
			button.setTag(n);
			button.setOnClickListener(this.clickHandler);
			this.container.addView(button, LayoutParams.MATCH_PARENT, (int) (55.0F * scale));
			this.itemViews.add(button);
		}
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		content.addView(this.container, new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		this.container.setVisibility(View.GONE);
	}
}
