package com.selnovia;

import android.view.View;
import android.widget.TextView;

final class NotifyColorToggleListener implements View.OnClickListener {
    final SetNotifyActivity activity;

    NotifyColorToggleListener(SetNotifyActivity setNotifyActivity) {
        this.activity = setNotifyActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int intValue = ((Integer) view.getTag()).intValue();
        TextView textView = (TextView) view;
        if (this.activity.pointCao.substring(intValue, intValue + 1).equals("1")) {
            this.activity.pointCao = String.valueOf(this.activity.pointCao.substring(0, intValue)) + "0" + this.activity.pointCao.substring(intValue + 1);
            textView.setTextColor(this.activity.normalColor);
            textView.getPaint().setFakeBoldText(false);
            textView.setTextSize(18.0f);
        } else {
            this.activity.pointCao = String.valueOf(this.activity.pointCao.substring(0, intValue)) + "1" + this.activity.pointCao.substring(intValue + 1);
            textView.setTextColor(this.activity.checkedColor);
            textView.getPaint().setFakeBoldText(true);
            textView.setTextSize(22.0f);
        }
        this.activity.saveSettings();
    }
}
