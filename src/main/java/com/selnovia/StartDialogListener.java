/*
 * Hides StartActivity's permission dialog on any choice; only choice 0 then opens the overlay
 * permission settings.
 */
package com.selnovia;

final class StartDialogListener implements OnChoiceListener {
    final StartActivity activity;

    StartDialogListener(StartActivity startActivity) {
        this.activity = startActivity;
    }

    @Override
    public final void onChoice(int position) {
        this.activity.permissionDialog.hide();
        if (position == 0) {
            this.activity.openOverlaySettings();
        }
    }
}
