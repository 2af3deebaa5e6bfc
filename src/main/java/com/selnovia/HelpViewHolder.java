/*
 * Holds the title TextView of one recycled help row, stored as that row's tag.
 */
package com.selnovia;

import android.widget.TextView;

final class HelpViewHolder {
    final SelfHelpActivity activity;
    TextView textView;

    HelpViewHolder(SelfHelpActivity selfHelpActivity) {
        this.activity = selfHelpActivity;
    }
}
