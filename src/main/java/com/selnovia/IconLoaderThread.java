package com.selnovia;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Message;

/**
 * Takes IconLoadTasks from activity.iconQueue one at a time, loads each app's icon, stores it
 * in the entry and sends it to activity.handler (arg1 = position, obj = drawable). When the queue
 * is empty it clears activity.iconLoader under the queue's lock and ends, so the adapter starts a
 * new loader for the next task.
 */
final class IconLoaderThread extends Thread {
	final ChooseAppActivity activity;
	/**
	 * Set from another thread, so volatile; checked only between tasks and before posting.
	 */
	volatile boolean stopped = false;

	IconLoaderThread(ChooseAppActivity activity) {
		this.activity = activity;
		// Starts itself, so creating one is enough to run it.
		start();
	}

	@Override
	public final void run() {
		while (!stopped) {
			IconLoadTask task;
			// The empty check and clearing iconLoader share the queue's lock, so a task added
			// under it is either taken here or sees iconLoader null and starts a new loader.
			synchronized (activity.iconQueue) {
				if (activity.iconQueue.isEmpty()) {
					activity.iconLoader = null;
					return;
				}
				task = (IconLoadTask) activity.iconQueue.remove(0);
			}

			try {
				AppEntry entry = (AppEntry) activity.apps.get(task.position);
				Drawable icon;
				try {
					icon = activity.packageManager.getApplicationIcon(entry.packageName);
				} catch (PackageManager.NameNotFoundException e) {
					// Built-in entries may name apps that are not installed.
					icon = activity.packageManager.getDefaultActivityIcon();
				}
				// Stored before posting, so a row rebuilt later finds the icon without loading
				// again.
				entry.icon = icon;

				// Once stopped, the icon is kept in the entry but not posted.
				if (!stopped) {
					Message msg = activity.handler.obtainMessage();
					msg.arg1 = task.position;
					msg.obj = icon;
					activity.handler.sendMessage(msg);
				}
			} catch (Exception e) {
				// The list was cleared or changed under the task (activity destroyed); skip it.
			}
		}
	}
}
