/*
 * On a backdrop tap, hides the popup while its visible flag is set; hide itself acts only while
 * the container is shown.
 */
package com.selnovia;

import android.view.View;

final class PopupDismissListener implements View.OnClickListener {
    final ResultPopup popup;

    PopupDismissListener(ResultPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View view) {
        if (this.popup.visible) {
            this.popup.hide();
        }
    }
}
