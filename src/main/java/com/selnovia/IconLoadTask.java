package com.selnovia;

/**
 * A queued icon load for the row at position.
 */
final class IconLoadTask {

	/**
	 * Index into activity.apps, taken when the task was queued.
	 */
	final int position;

	final ChooseAppActivity activity;

	IconLoadTask(ChooseAppActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}
}
