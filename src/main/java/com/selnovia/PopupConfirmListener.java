/*
 * On a confirm tap, passes the popup's stored position to its OnChoiceListener; the popup is not
 * hidden here.
 */
package com.selnovia;

import android.view.View;

final class PopupConfirmListener implements View.OnClickListener {
    final ResultPopup popup;

    PopupConfirmListener(ResultPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View view) {
        this.popup.listener.onChoice(this.popup.position);
    }
}
