/*
 * Receives screen broadcasts for LockListen and reports the end event once. A repeat of the last
 * action is ignored, screen-on and user-present only update lastAction, and any other action
 * unregisters the owner and calls its listener.
 */
package com.selnovia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LockBroadcastReceiver extends BroadcastReceiver {
	final LockListen owner;

	String lastAction = "";

	public LockBroadcastReceiver(final LockListen owner) {
		super();
		this.owner  = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if (lastAction.equals(intent.getAction())) {
				return;
			}
			lastAction = intent.getAction();
			if (lastAction.equals(Intent.ACTION_USER_PRESENT)) {
				return ;
			}
			if (lastAction.equals(Intent.ACTION_SCREEN_ON)) {
				return ;
			}
			owner.unregister();
			// Unregistering comes before the callback, so no further broadcasts arrive while the
			// listener runs.
			owner.listener.onDone();
		} catch (Exception e) {
		}
	}

}
