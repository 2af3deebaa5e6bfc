/*
 * Handles messages on the looper of the thread that built FlashlightController. Message 0 creates
 * a StrobeThread, or resumes the existing one, and reports success. Message 1 reports failure and
 * message 2 reports closing. Each callback call is skipped when no callback is set.
 */
package com.selnovia;

import android.os.Handler;
import android.os.Message;

final class TorchHandler extends Handler {
	final FlashlightController owner;

	TorchHandler(FlashlightController flashlightController) {
		this.owner = flashlightController;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 0) {
			if (this.owner.strobeThread == null) {
				this.owner.strobeThread = new StrobeThread(this.owner);
			} else {
				this.owner.strobeThread.stopped = false;
			}
			if (this.owner.callback != null) {
				this.owner.callback.onOpenResult(true);
			}
		} else if (msg.what == 1) {
			if (this.owner.callback != null) {
				this.owner.callback.onOpenResult(false);
			}
		} else if (msg.what == 2 && this.owner.callback != null) {
			this.owner.callback.onClosed();
		}
	}
}
