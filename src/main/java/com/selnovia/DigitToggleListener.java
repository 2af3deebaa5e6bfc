/*
 * Flips one digit of SetShanActivity.pointCao, a string of '0' and '1' flags, when its TextView is
 * tapped. The view's tag gives the index; the view is restyled to match and the settings are saved
 * at once.
 */
package com.selnovia;

import android.view.View;
import android.widget.TextView;

final class DigitToggleListener implements View.OnClickListener {
    final SetShanActivity activity;

    DigitToggleListener(SetShanActivity setShanActivity) {
        this.activity = setShanActivity;
    }

    @Override
    public final void onClick(View view) {
        // The tag must be an Integer inside pointCao's length, or substring throws.
        int index = (Integer) view.getTag();
        TextView textView = (TextView) view;
        if (this.activity.pointCao.substring(index, index + 1).equals("1")) {
            // Rebuilds the string with one character swapped, e.g. index 2 of "0110" gives "0100".
            this.activity.pointCao = this.activity.pointCao.substring(0, index) + "0" + this.activity.pointCao.substring(index + 1);
            textView.setTextColor(this.activity.normalColor);
            textView.getPaint().setFakeBoldText(false);
            textView.setTextSize(18.0f);
        } else {
            this.activity.pointCao = this.activity.pointCao.substring(0, index) + "1" + this.activity.pointCao.substring(index + 1);
            textView.setTextColor(this.activity.checkedColor);
            textView.getPaint().setFakeBoldText(true);
            textView.setTextSize(22.0f);
        }
        this.activity.saveSettings();
    }
}
