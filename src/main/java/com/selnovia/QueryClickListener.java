/*
 * Handles the query button. While a lookup thread runs, it only shows a wait note. Otherwise it
 * tries the local lookup first and goes online when the result holds the unknown marker text.
 */
package com.selnovia;

import android.view.View;

final class QueryClickListener implements View.OnClickListener {
    final QueryActivity activity;

    QueryClickListener(QueryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.resultShown = true;
        boolean isBusy = this.activity.lookupWorker.task != null;
        if (!isBusy) {
            boolean shouldQuery = false;
            if (this.activity.resultText.contains("\u672a\u77e5")) {
                shouldQuery = true;
            } else if (this.activity.inputNumber.length() > 0 && this.activity.resultText.length() == 0) {
                this.activity.runLocalQuery();
                // runLocalQuery updates resultText, which is read again here to decide on the
                // online step.
                shouldQuery = this.activity.resultText.contains("\u672a\u77e5");
            }
            if (shouldQuery) {
                // A null result counts as invalid. A valid number is cut to its first seven
                // characters, and only that segment is sent online.
                String normalized = PhoneLocator.normalizeMobileNumber(this.activity.inputNumber);
                boolean isValid = false;
                if (normalized != null) {
                    isValid = true;
                }
                if (!isValid) {
                    this.activity.noteView.setText("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801");
                } else {
                    this.activity.noteView.setText("\u5728\u7ebf\u67e5\u8be2\u4e2d...");
                    String segmentPart = normalized.substring(0, 7);
                    this.activity.lookupWorker.start(segmentPart);
                }
            }
        } else {
            this.activity.noteView.setText("\u7a0d\u7b49\uff0c\u5728\u7ebf\u67e5\u8be2\u4e2d...");
        }
    }
}
