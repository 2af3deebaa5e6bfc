/*
 * A long press on the bound view clears the whole input number, and returning true consumes the
 * press so no click follows.
 */
package com.selnovia;

import android.view.View;

final class ClearLongClickListener implements View.OnLongClickListener {
    final QueryActivity activity;

    ClearLongClickListener(QueryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View view) {
        this.activity.setInputNumber("");
        return true;
    }
}
