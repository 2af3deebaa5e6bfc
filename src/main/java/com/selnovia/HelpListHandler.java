/*
 * Parses the help text posted by HelpListThread into HelpEntry items on the UI thread. It then
 * refreshes the list, and shows a failure text in emptyView when nothing was parsed.
 */
package com.selnovia;

import android.os.Handler;
import android.os.Message;

final class HelpListHandler extends Handler {
    final SelfHelpActivity activity;

    HelpListHandler(SelfHelpActivity selfHelpActivity) {
        this.activity = selfHelpActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == 0) {
            try {
                String data = (String) message.obj;
                // Records end in "+" and each has the form "title-link", so "A-x+B-y+" yields two
                // entries. A "+" at index 0 or no "+" stops the loop, and any text after the last
                // "+" is dropped.
                while (true) {
                    int idx = data.indexOf("+");
                    if (idx <= 0) {
                        break;
                    }
                    String item = data.substring(0, idx);
                    data = data.substring(idx + 1);
                    // A record without "-" throws on parts[1]. The catch keeps the entries already
                    // added.
                    String[] parts = item.split("-");
                    HelpEntry helpEntry = new HelpEntry(this.activity);
                    helpEntry.title = parts[0];
                    helpEntry.link = parts[1];
                    this.activity.items.add(helpEntry);
                }
            } catch (Exception e) {
            }
            this.activity.helpAdapter.notifyDataSetChanged();
            if (this.activity.items.size() == 0) {
                this.activity.emptyView.setText("列表获取失败，请检查网络");
            }
        }
    }
}
