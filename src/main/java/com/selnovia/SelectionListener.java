package com.selnovia;

/**
 * Routes a choice from the popup to the primary or secondary setting of the activity.
 */
final class SelectionListener implements ChoiceListener {

	final MoreActivity activity;

	SelectionListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSelect(int selection, int which) {
		// The popup is hidden and the settings saved for any which value; only 0 and 1 change a
		// selection.
		this.activity.popupHelper.hide();
		if (which == 0) {
			this.activity.lightColor = selection;
			this.activity.refreshLightColor();
		} else if (which == 1) {
			this.activity.lockColor = selection;
			this.activity.refreshLockColor();
		}
		this.activity.saveSettings();
	}
}
