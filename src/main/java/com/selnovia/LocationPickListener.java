package com.selnovia;

final class LocationPickListener implements ChoiceListener {
    final SetLocationActivity activity;

    LocationPickListener(SetLocationActivity setLocationActivity) {
        this.activity = setLocationActivity;
    }

    @Override // com.selnovia.ChoiceListener
    public final void onSelect(int i, int i2) {
        if (i2 == 0) {
            this.activity.boxColor = i;
            this.activity.refreshBoxColor();
            this.activity.saveSettings();
        }
    }
}
