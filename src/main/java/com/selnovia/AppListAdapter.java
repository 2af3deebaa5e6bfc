/*
 * Feeds the activity's apps list into a list view and reuses rows through AppItemHolder. Each row
 * shows the entry's label, a check mark when the entry is checked, and its icon as the image
 * view's background. When the icon is not loaded yet, the row queues an IconLoadTask on the
 * activity's shared iconQueue while synchronized on that queue, and creates the activity's
 * iconLoader if none exists.
 */
package com.selnovia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Iterator;

final class AppListAdapter extends BaseAdapter {
	final ChooseAppActivity activity;
	private LayoutInflater inflater;

	public AppListAdapter(ChooseAppActivity activity, Context context) {
		super();
		this.activity = activity;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount() {
		return this.activity.apps.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.activity.apps.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView,
			ViewGroup parent) {
		AppItemHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.app_list_item, null);
			holder = new AppItemHolder(this.activity, convertView);
			convertView.setTag(holder);
		} else {
			holder = (AppItemHolder) convertView.getTag();
		}

		AppEntry app = (AppEntry) getItem(position);
		holder.nameView.setText(app.label);

		if (app.checked) {
			holder.checkView.setText("√");
		} else {
			holder.checkView.setText("");
		}

		if (app.icon == null) {
			// queue the icon for background loading unless it is already queued
			synchronized (this.activity.iconQueue) {
				// At most one task is queued per position, so scrolling back and forth over an
				// unloaded row adds no duplicates.
				boolean needLoad = true;
				Iterator<IconLoadTask> iter = this.activity.iconQueue
						.iterator();
				while (iter.hasNext()) {
					IconLoadTask task = iter.next();
					if (task.position == position) {
						needLoad = false;
						break;
					}
				}

				if (needLoad) {
					IconLoadTask task = new IconLoadTask(this.activity, position);
					this.activity.iconQueue.add(task);
					// The loader is created only after a task was added and only when the activity
					// holds none.
					if (this.activity.iconLoader == null) {
						this.activity.iconLoader = new IconLoaderThread(this.activity);
					}
				}
			}
		} else {
			holder.imageView.setBackgroundDrawable(app.icon);
		}

		return convertView;
	}
}
