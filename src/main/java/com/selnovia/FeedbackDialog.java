/*
 * Wraps a ResultPopup that shows a fixed feedback notice. init must run before show or hide,
 * because it builds the popup's views and registers this object as its choice listener.
 */
package com.selnovia;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * The feedback notice of AboutActivity, shown in a ResultPopup. Its button hides it.
 */
public final class FeedbackDialog implements OnChoiceListener {
    final ResultPopup resultPopup = new ResultPopup();
    LinearLayout container;

    final void init(Activity activity) {
        this.resultPopup.buildView(activity, this);
        this.container = this.resultPopup.container;
    }

    final void show() {
        this.resultPopup.show(0, "意见反馈", "如有问题或建议，请联系开发者", "知道了");
    }

    final void hide() {
        this.resultPopup.hide();
    }

    @Override
    public final void onChoice(int position) {
        hide();
    }
}
