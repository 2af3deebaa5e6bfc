/*
 * Handles the permission notice choice. The dialog is hidden for every choice, and only choice 0
 * goes on to request the overlay permission.
 */
package com.selnovia;

final class LocationDialogListener implements OnChoiceListener {
    final SetLocationActivity activity;

    LocationDialogListener(SetLocationActivity setLocationActivity) {
        this.activity = setLocationActivity;
    }

    @Override
    public final void onChoice(int position) {
        this.activity.permissionDialog.hide();
        if (position == 0) {
            this.activity.requestOverlayPermission();
        }
    }
}
