package com.selnovia;

final class StartDialogListener implements OnChoiceListener {
    final StartActivity activity;

    StartDialogListener(StartActivity startActivity) {
        this.activity = startActivity;
    }

    @Override // com.selnovia.OnChoiceListener
    public final void onChoice(int i) {
        this.activity.permissionDialog.hide();
        if (i == 0) {
            this.activity.openOverlaySettings();
        }
    }
}
