/*
 * Maps a tapped menu tile to what it opens. Most indices start an activity, index 6 shows a
 * permission notice instead, and any other id is ignored.
 */
package com.selnovia;

import android.content.Intent;
import android.view.View;

/**
 * Handles the launcher's eight menu tiles; tile i has view id 1000 + i.
 */
final class StartMenuListener implements View.OnClickListener {
    final StartActivity activity;

    StartMenuListener(StartActivity startActivity) {
        this.activity = startActivity;
    }

    @Override
    public final void onClick(View view) {
        Class<?> target;
        // E.g. id 1003 gives index 3 and opens QueryActivity.
        switch (view.getId() - 1000) {
            case 0: target = SetShanActivity.class; break;
            case 1: target = SetNotifyActivity.class; break;
            case 2: target = SetLocationActivity.class; break;
            case 3: target = QueryActivity.class; break;
            case 4: target = ChooseAppActivity.class; break;
            case 5: target = MoreActivity.class; break;
            case 6: this.activity.showPermissionNotice(); return;
            case 7: target = AboutActivity.class; break;
            default: return;
        }
        this.activity.startActivity(new Intent(this.activity.getApplicationContext(), target));
    }
}
