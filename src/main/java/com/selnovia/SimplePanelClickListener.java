/*
 * Hides the simple settings panel when its dim backdrop, where init attaches this, is tapped.
 */
package com.selnovia;

import android.view.View;

final class SimplePanelClickListener implements View.OnClickListener {
    final SimpleSettingsPanel panel;

    SimplePanelClickListener(SimpleSettingsPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        panel.hide();
    }
}
