/*
 * Routes sheet clicks by view tag. Rows carry 0–4 and are reported to the listener without hiding
 * the sheet; the container's -1 hides it.
 */
package com.selnovia;

import android.view.View;
import android.view.View.OnClickListener;

final class SheetClickListener implements OnClickListener {
	final ActionSheet owner;

	SheetClickListener(ActionSheet sheet) {
		this.owner = sheet;
	}

	@Override
	public final void onClick(View v) {
		int position = (Integer) v.getTag();
		if (position >= 0) {
			owner.listener.onSelect(owner.position, position);
		} else {
			owner.hide();
		}
	}
}
