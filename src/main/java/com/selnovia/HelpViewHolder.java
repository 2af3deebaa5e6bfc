package com.selnovia;

import android.widget.TextView;

final class HelpViewHolder {
    final SelfHelpActivity activity;
    TextView textView;

    private HelpViewHolder(SelfHelpActivity selfHelpActivity) {
        this.activity = selfHelpActivity;
    }

    HelpViewHolder(SelfHelpActivity selfHelpActivity, byte b) {
        this(selfHelpActivity);
    }
}
