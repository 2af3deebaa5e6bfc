package com.selnovia;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

final class HelpListAdapter extends BaseAdapter {
    final SelfHelpActivity activity;

    HelpListAdapter(SelfHelpActivity selfHelpActivity) {
        this.activity = selfHelpActivity;
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        return this.activity.items.size();
    }

    @Override // android.widget.Adapter
    public final Object getItem(int i) {
        return this.activity.items.get(i);
    }

    @Override // android.widget.Adapter
    public final long getItemId(int i) {
        return i;
    }

    @Override // android.widget.Adapter
    public final View getView(int i, View view, ViewGroup viewGroup) {
        HelpViewHolder helpViewHolder;
        if (view == null) {
            LinearLayout linearLayout = new LinearLayout(this.activity.getApplicationContext());
            LinearLayout linearLayout2 = linearLayout;
            linearLayout2.setGravity(Gravity.CENTER_VERTICAL);
            TextView textView = new TextView(this.activity.getApplicationContext());
            textView.setTextColor(0xff333333);
            textView.setTextSize(16.0f);
            textView.setPadding((int) (this.activity.density * 18.0f), (int) (this.activity.density * 15.0f), 0, (int) (this.activity.density * 15.0f));
            linearLayout2.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            TextView textView2 = new TextView(this.activity.getApplicationContext());
            textView2.setTextColor(0x88333333);
            textView2.setTextSize(23.0f);
            textView2.setIncludeFontPadding(false);
            textView2.setPadding(0, 0, (int) (this.activity.density * 13.0f), 0);
            textView2.setText(">");
            textView2.setTextScaleX(0.6f);
            linearLayout2.addView(textView2, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            HelpViewHolder helpViewHolder2 = new HelpViewHolder(this.activity);
            helpViewHolder2.textView = textView;
            linearLayout.setTag(helpViewHolder2);
            helpViewHolder = helpViewHolder2;
            view = linearLayout;
        } else {
            helpViewHolder = (HelpViewHolder) view.getTag();
        }
        helpViewHolder.textView.setText(((HelpEntry) this.activity.items.get(i)).title);
        return view;
    }
}
