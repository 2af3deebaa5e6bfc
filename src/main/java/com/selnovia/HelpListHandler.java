package com.selnovia;

import android.os.Handler;
import android.os.Message;

final class HelpListHandler extends Handler {
    final SelfHelpActivity activity;

    HelpListHandler(SelfHelpActivity selfHelpActivity) {
        this.activity = selfHelpActivity;
    }

    @Override // android.os.Handler
    public final void handleMessage(Message message) {
        if (message.what == 0) {
            try {
                String str = (String) message.obj;
                while (true) {
                    int indexOf = str.indexOf("+");
                    if (indexOf <= 0) {
                        break;
                    }
                    String substring = str.substring(0, indexOf);
                    str = str.substring(indexOf + 1);
                    String[] split = substring.split("-");
                    HelpEntry helpEntry = new HelpEntry(this.activity);
                    helpEntry.title = split[0];
                    helpEntry.link = split[1];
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
