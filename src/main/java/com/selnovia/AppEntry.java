package com.selnovia;

import android.graphics.drawable.Drawable;

/**
 * One row of ChooseAppActivity. type is 0 for a built-in entry and 2 for an installed app; initial
 * is the uppercase sort key ("0" for built-in entries); checked is true when the app is in the
 * notification list; icon stays null until IconLoaderThread has loaded it.
 */
final class AppEntry {

	int type;
	String packageName;
	String label;
	String initial;
	boolean checked;
	/**
	 * Written by IconLoaderThread off the main thread and read by the adapter.
	 */
	Drawable icon;

	/**
	 * The screen whose list holds this entry.
	 */
	final ChooseAppActivity activity;

	AppEntry(ChooseAppActivity activity) {
		this.activity = activity;
	}
}
