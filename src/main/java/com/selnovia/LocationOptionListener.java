package com.selnovia;

final class LocationOptionListener implements SelectListener {
    final SetLocationActivity activity;

    LocationOptionListener(SetLocationActivity setLocationActivity) {
        this.activity = setLocationActivity;
    }

    @Override // com.selnovia.SelectListener
    public final void onSelect(int i, int i2) {
        this.activity.alphaPickerPanel.hide();
        if (i == 0) {
            this.activity.textSizeIndex = i2;
            this.activity.refreshTextSizeLabel();
        } else if (i == 1) {
            this.activity.boxAlphaIndex = i2;
            this.activity.refreshBoxAlphaLabel();
        }
        this.activity.saveSettings();
    }
}
