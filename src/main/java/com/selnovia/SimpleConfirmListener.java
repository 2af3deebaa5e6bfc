/*
 * Confirm handler for the three-field panel: parses light time, dark time and count, then forwards
 * them and hides the panel only when all pass.
 */
package com.selnovia;

import android.view.View;

final class SimpleConfirmListener implements View.OnClickListener {
    final SimpleSettingsPanel panel;

    SimpleConfirmListener(SimpleSettingsPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        try
        {
            int lightTime = Integer.parseInt(panel.lightTimeInput.getText().toString());
            int darkTime = Integer.parseInt(panel.darkTimeInput.getText().toString());
            int blinkCount = Integer.parseInt(panel.blinkCountInput.getText().toString());
            // Light and dark need at least 100 and count at least 1; e.g. count 0 falls through to
            // the range toast.
            if(lightTime >= 100 && (darkTime >= 100) && (blinkCount > 0)) {
                this.panel.callback.onValuesConfirmed(lightTime, darkTime, blinkCount);
                this.panel.hide();
                return;
            }

            AppUtils.showShortToast(this.panel.layout.getContext(), "数值不符合，请看提示输入");
        }catch(Exception e) {
            // Reached when a field is empty or not a number.
            AppUtils.showShortToast(this.panel.layout.getContext(), "不能为空");
        }
    }
}
