/*
 * Opens the tapped entry's link with an ACTION_VIEW intent, so the system picks an app that can
 * show that URI.
 */
package com.selnovia;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

final class HelpItemClickListener implements AdapterView.OnItemClickListener {
    final SelfHelpActivity activity;

    HelpItemClickListener(SelfHelpActivity selfHelpActivity) {
        this.activity = selfHelpActivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(((HelpEntry) this.activity.items.get(position)).link)));
    }
}
