package com.selnovia;

final class LocationDialogListener implements OnChoiceListener {
    final SetLocationActivity activity;

    LocationDialogListener(SetLocationActivity setLocationActivity) {
        this.activity = setLocationActivity;
    }

    @Override // com.selnovia.OnChoiceListener
    public final void onChoice(int i) {
        this.activity.permissionDialog.hide();
        if (i == 0) {
            this.activity.requestOverlayPermission();
        }
    }
}
