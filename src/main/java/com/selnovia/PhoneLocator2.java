package com.selnovia;

import android.os.Handler;

final class PhoneLocator2 {
    Handler handler;
    LocationQueryThread task;

    public PhoneLocator2(Handler handler) {
        this.handler = handler;
    }

    final void cancel() {
        if (this.task != null) {
            this.task.cancelled = true;
            this.task = null;
        }
    }

    final void start(String string) {
        if (this.task == null) {
            new LocationQueryThread(this, string);
        }
    }
}
