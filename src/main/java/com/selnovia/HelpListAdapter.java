/*
 * Builds rows for SelfHelpActivity.items. Each row is a horizontal LinearLayout with a title
 * TextView that takes the spare width and a narrowed ">" arrow on the right. Rows are recycled
 * through a HelpViewHolder kept in the view's tag, so on reuse only the title text is set.
 */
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

    @Override
    public final int getCount() {
        return this.activity.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.activity.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        HelpViewHolder helpViewHolder;
        if (view == null) {
            LinearLayout linearLayout = new LinearLayout(this.activity.getApplicationContext());
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            TextView textView = new TextView(this.activity.getApplicationContext());
            textView.setTextColor(0xff333333);
            textView.setTextSize(16.0f);
            // Sizes are in dp scaled by density. For example, 18 dp at density 2.0 gives 36 px of
            // left padding, and the top and bottom get 15 dp each.
            textView.setPadding((int) (this.activity.density * 18.0f), (int) (this.activity.density * 15.0f), 0, (int) (this.activity.density * 15.0f));
            // MATCH_PARENT with weight 1 lets the title fill whatever width the arrow leaves.
            linearLayout.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            TextView arrowView = new TextView(this.activity.getApplicationContext());
            // Uses the title's grey at alpha 0x88, so the arrow looks lighter.
            arrowView.setTextColor(0x88333333);
            arrowView.setTextSize(23.0f);
            // Turning font padding off and scaling the text to 0.6 wide makes the ">" a slim
            // chevron.
            arrowView.setIncludeFontPadding(false);
            arrowView.setPadding(0, 0, (int) (this.activity.density * 13.0f), 0);
            arrowView.setText(">");
            arrowView.setTextScaleX(0.6f);
            linearLayout.addView(arrowView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            helpViewHolder = new HelpViewHolder(this.activity);
            helpViewHolder.textView = textView;
            linearLayout.setTag(helpViewHolder);
            view = linearLayout;
        } else {
            helpViewHolder = (HelpViewHolder) view.getTag();
        }
        helpViewHolder.textView.setText(((HelpEntry) this.activity.items.get(position)).title);
        return view;
    }
}
