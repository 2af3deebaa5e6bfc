/*
 * On confirm, parses the strobe panel's four fields, then forwards them to the panel callback and
 * hides the panel only when every value is in range.
 */
package com.selnovia;

import android.view.View;

final class SettingsConfirmListener implements View.OnClickListener {
    final StrobeSettingsPanel panel;

    SettingsConfirmListener(StrobeSettingsPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        try {
            int lightTime = Integer.parseInt(panel.lightTimeInput.getText().toString());
            int darkTime = Integer.parseInt(panel.darkTimeInput.getText().toString());
            int blinkCount = Integer.parseInt(panel.blinkCountInput.getText().toString());
            int pauseTime = Integer.parseInt(panel.pauseTimeInput.getText().toString());
            // The minimums match the field labels; e.g. pause 999 fails, a toast shows and the
            // panel stays open.
            if (lightTime < 100 || darkTime < 100 || blinkCount <= 0 || pauseTime < 1000) {
                AppUtils.showShortToast(panel.layout.getContext(), "数值不符合，请看提示输入");
                return;
            }
            panel.callback.onValuesConfirmed(lightTime, darkTime, blinkCount, pauseTime);
            panel.hide();
        } catch (Exception e) {
            // Empty or non-numeric text makes parseInt throw, so nothing reaches the callback.
            AppUtils.showShortToast(panel.layout.getContext(), "不能为空");
        }
    }
}
