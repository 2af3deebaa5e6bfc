/*
 * Handles taps on the app list: an entry is offered for download only when its listed apkVersion
 * is greater than the version code getVersionCode reports for its appName.
 */
package com.selnovia;

import android.view.View;
import android.widget.AdapterView;

final class AppItemClickListener implements AdapterView.OnItemClickListener {
    final SelfAppActivity activity;

    AppItemClickListener(SelfAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        SelfAppEntry entry = (SelfAppEntry)this.activity.items.get(position);
        if (this.activity.getVersionCode(entry.appName) < entry.apkVersion) {
            this.activity.selectedPosition = position;
            // Remembers the tapped row and opens the dialog in state 0; otherwise a short toast is
            // shown.
            this.activity.setDialogState(0);
        } else {
            AppUtils.showShortToast(this.activity.getApplicationContext(), "\u5e94\u7528\u5df2\u5b89\u88c5");
        }
    }
}
