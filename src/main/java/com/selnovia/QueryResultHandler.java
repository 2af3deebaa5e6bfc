/*
 * Writes LocationQueryThread outcomes into QueryActivity. A what of 1 shows the region plus
 * carrier and saves the record through saveNumberRecord. A what of 0 or -1 shows an unknown result
 * with a note that tells no-data apart from a network failure.
 */
package com.selnovia;

import android.os.Handler;
import android.os.Message;

final class QueryResultHandler extends Handler {
    final QueryActivity activity;

    QueryResultHandler(QueryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // number is the segment the thread queried; each branch shows its first seven characters
        // above the result.
        String number = msg.getData().getString("number");
        if (msg.what == 1) {
            String result = msg.getData().getString("result");
            // The carrier comes from the number, not from the server reply.
            this.activity.resultText = result + " " + PhoneLocator.getCarrier(number);
            this.activity.resultView.setText(number.substring(0, 7) + "\n" + this.activity.resultText);
            if (QueryActivity.saveNumberRecord(number.substring(0, 7), result)) {
                this.activity.noteView.setText("\u5df2\u4fdd\u5b58\uff0c\u70b9\u51fb\u7ed3\u679c\u53ef\u590d\u5236");
            } else {
                this.activity.noteView.setText("\u4fdd\u5b58\u5931\u8d25\uff0c\u70b9\u51fb\u7ed3\u679c\u53ef\u590d\u5236");
            }
        } else {
            this.activity.resultText = "\u672a\u77e5\u5f52\u5c5e\u5730";
            this.activity.resultView.setText(number.substring(0, 7) + "\n" + this.activity.resultText);
            if (msg.what == 0) {
                this.activity.noteView.setText("\u67e5\u8be2\u4e0d\u5230\uff0c\u670d\u52a1\u5668\u6682\u65e0\u6570\u636e");
            } else {
                this.activity.noteView.setText("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25");
            }
        }
        // This is set on every outcome, success or failure.
        this.activity.resultShown = true;
    }
}
