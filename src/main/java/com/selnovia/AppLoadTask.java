package com.selnovia;

import android.content.pm.PackageInfo;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Builds the list off the UI thread with launchable packages plus the built-in entries, then
 * marks the chosen ones and sorts; activity.apps takes it on the UI thread once it is done.
 */
final class AppLoadTask extends AsyncTask {
	final ChooseAppActivity activity;

	AppLoadTask(ChooseAppActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		List<PackageInfo> packages = this.activity.getPackageManager()
				.getInstalledPackages(0);
		String packageName = this.activity.getApplicationContext()
				.getPackageName();
		List apps = new ArrayList();
		Iterator iter = packages.iterator();
		while (iter.hasNext()) {
			PackageInfo packageInfo = (PackageInfo) iter.next();
			// This app's own package is excluded from the list.
			if (!packageInfo.packageName.equals(packageName)) {
				boolean valid = true;
				String[] arr = ChooseAppActivity.appPackages;
				int len = arr.length;
				for (int i=0; i<len; ++i) {
					String name = arr[i];
					if (packageInfo.packageName.equals(name)) {
						valid = false;
						break;
					}
				}

				if (valid) {
					// Packages without a launch intent cannot be opened, so they are skipped.
					if (this.activity.packageManager.getLaunchIntentForPackage(packageInfo.packageName) != null) {
						AppEntry app = new AppEntry(this.activity);
						app.type = 2;
						app.packageName = packageInfo.packageName;
						app.label = packageInfo.applicationInfo
								.loadLabel(this.activity.packageManager).toString().trim();
						// Takes the first character of the label's initials as the sort key; a
						// blank label sorts after the letters.
						app.initial = ChooseAppActivity.getPinyinInitials((app.label + "~").substring(0, 1)).substring(0, 1);
							apps.add(app);
					}
				}
			}
		}

		// built-in entries go to the front of the list
		for (int n = ChooseAppActivity.appNames.length - 1; n >= 0; n--) {
			AppEntry app = new AppEntry(this.activity);
			app.type = 0;
			app.label = ChooseAppActivity.appNames[n];
			app.packageName = ChooseAppActivity.appPackages[n];
			app.initial = String.valueOf('0');
			apps.add(0, app);
		}

		Iterator app = apps.iterator();
		while (app.hasNext()) {
			AppEntry entry = (AppEntry) app.next();
			if (HelpService.chosenApps.contains(entry.packageName)) {
				entry.checked = true;
			}
		}

		// Sorting happens after the checked flags are set, so a comparator may also use them.
		Collections.sort(apps, new AppComparator());
		return apps;
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		activity.apps.addAll((List) result);
		activity.adapter.notifyDataSetChanged();
		// selectMode stays true from onPreExecute until the load is done.
		this.activity.selectMode = false;
		this.activity.emptyView.setText("空空如也");
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		this.activity.selectMode = true;
		this.activity.emptyView.setText("加载中...");
	}
}
