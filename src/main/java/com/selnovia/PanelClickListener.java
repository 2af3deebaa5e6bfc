/*
 * Hides the strobe settings panel on click; init attaches it to the dim backdrop.
 */
package com.selnovia;

import android.view.View;

final class PanelClickListener implements View.OnClickListener {
    final StrobeSettingsPanel panel;

    PanelClickListener(StrobeSettingsPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        panel.hide();
    }
}
