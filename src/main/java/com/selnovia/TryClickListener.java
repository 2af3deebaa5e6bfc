package com.selnovia;

import android.content.Intent;
import android.view.View;

final class TryClickListener implements View.OnClickListener {
    final SetLocationActivity activity;

    TryClickListener(SetLocationActivity setLocationActivity) {
        this.activity = setLocationActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.startActivity(new Intent(this.activity.getApplicationContext(), TryActivity.class));
    }
}
