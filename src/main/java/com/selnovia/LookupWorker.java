/*
 * Holds the result handler and the single running LocationQueryThread. start does nothing while
 * task is set, and cancel flags the thread and frees the slot at once.
 */
package com.selnovia;

import android.os.Handler;

final class LookupWorker {
    Handler handler;
    LocationQueryThread task;

    public LookupWorker(Handler handler) {
        this.handler = handler;
    }

    final void cancel() {
        if (this.task != null) {
            this.task.cancelled = true;
            this.task = null;
        }
    }

    final void start(String number) {
        if (this.task == null) {
            new LocationQueryThread(this, number);
        }
    }
}
