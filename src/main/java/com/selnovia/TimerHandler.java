package com.selnovia;

import android.os.Handler;
import android.os.Message;

/**
 * Applies server text of the form "<2-char label><value>,<2-char label><value>,<price>" to the
 * overlay.
 */
final class TimerHandler extends Handler {
    final VipPromptOverlay panel;

    TimerHandler(VipPromptOverlay panel) {
        super();
        this.panel = panel;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1) {
            try {
                // If the format is malformed, for example fewer than three parts, a part shorter
                // than 2 chars, or a non-numeric price, an exception is thrown and silently
                // ignored. Every part is parsed before anything is assigned, so nothing changes.
                String[] dataParts = ((String) msg.obj).split(",");
                String qqLabel = dataParts[0].substring(0, 2);
                String qqNumber = dataParts[0].substring(2);
                String wechatLabel = dataParts[1].substring(0, 2);
                String unlockCode = dataParts[1].substring(2);
                panel.price = Integer.parseInt(dataParts[2]);
                // Runs after price is set, so the refreshed texts can use the new price.
                panel.refreshTexts();
                String ql = qqLabel;
                String qn = qqNumber;
                String wl = wechatLabel;
                String uc = unlockCode;
                panel.qqLabel = ql;
                panel.qqNumber = qn;
                panel.wechatLabel = wl;
                panel.unlockCode = uc;
                panel.deviceIdView.setText(new StringBuilder(String.valueOf(ql)).append("：").append(qn).toString());
                panel.qqView.setText(new StringBuilder(String.valueOf(wl)).append("：").append(uc).toString());
            } catch (Exception e) {
            }
        }
    }
}
