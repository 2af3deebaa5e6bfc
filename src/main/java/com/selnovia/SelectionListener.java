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
		// The popup is hidden and the view refreshed for any which value; only 0 and 1 change a
		// selection.
		this.activity.choicePopup.hide();
		if (which == 0) {
			this.activity.primaryIndex = selection;
			this.activity.updatePrimary();
		} else if (which == 1) {
			this.activity.secondaryIndex = selection;
			this.activity.updateSecondary();
		}
		this.activity.refreshView();
	}
}
