/*
 * Caches the three TextViews of one app_list_item row so AppListAdapter can reuse an inflated row
 * without looking them up again.
 */
package com.selnovia;

import android.view.View;
import android.widget.TextView;

final class AppItemHolder {
	final ChooseAppActivity activity;
	TextView nameView;
	TextView checkView;
	TextView imageView;

	public AppItemHolder(ChooseAppActivity activity, View view) {
		this.activity = activity;
		nameView = (TextView) view.findViewById(R.id.list_name);
		checkView = (TextView) view.findViewById(R.id.list_check);
		imageView = (TextView) view.findViewById(R.id.list_image);
	}
}
