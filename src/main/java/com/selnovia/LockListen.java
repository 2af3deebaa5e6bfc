/*
 * Registers LockBroadcastReceiver for screen-on, screen-off and user-present broadcasts at
 * priority 1000 and passes the end event to its DoneCallback. The registered flag means repeated
 * register or unregister calls do nothing.
 */
package com.selnovia;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

final class LockListen {
	private boolean registered;
	private Context context;
	DoneCallback listener;
	private IntentFilter filter = new IntentFilter();
	private LockBroadcastReceiver receiver = new LockBroadcastReceiver(this);

	public LockListen(Context context, DoneCallback listener) {
		this.context = context;
		this.listener = listener;
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		filter.setPriority(1000);
	}

	final void register() {
		if (!registered) {
			// Resetting lastAction lets the first broadcast after a new registration through, even
			// if it matches the last action seen.
			receiver.lastAction = "";
			context.registerReceiver(receiver, filter);
			registered = true;
		}
	}

	final void unregister() {
		if (registered) {
			context.unregisterReceiver(receiver);
			registered = false;
		}
	}
}
