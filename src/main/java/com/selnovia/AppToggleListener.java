package com.selnovia;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;
import java.io.IOException;

/**
 * A tap adds the app to the notification list or takes it out: the file "~<package>" in
 * shanCallDir is created or deleted, then HelpService reloads its list.
 */
final class AppToggleListener implements AdapterView.OnItemClickListener {
	final ChooseAppActivity activity;

	AppToggleListener(ChooseAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
		// position indexes activity.apps directly, so that list must be in the adapter's order.
		AppEntry entry = (AppEntry) this.activity.apps.get(position);
		File file = new File(AppUtils.shanCallDir + "~" + entry.packageName);
		if (!entry.checked) {
			// On first use the folder and its parents may not exist yet.
			new File(AppUtils.shanCallDir).mkdirs();
			try {
				// A failed create is ignored.
				file.createNewFile();
			} catch (IOException e) {
			}
		} else {
			file.delete();
		}
		// Flipped after the file step, whatever its outcome.
		entry.checked = !entry.checked;
		// The service rereads the folder, so the change applies at once.
		HelpService.reloadChosenApps();
		this.activity.adapter.notifyDataSetChanged();
	}
}
