package com.selnovia;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Shared by the background and all item buttons. The view's Integer tag tells them apart.
 */
final class SheetClickListener implements OnClickListener {
	final ActionSheet owner;

	private SheetClickListener(ActionSheet sheet) {
		this.owner = sheet;
	}

	/**
	 * The byte parameter is unused and only selects this constructor.
	 */
	SheetClickListener(ActionSheet sheet, byte b) {
		this(sheet);
	}

	@Override
	public final void onClick(View v) {
		int position = (Integer) v.getTag();
		if (position >= 0) {
			// Selecting an item does not hide the sheet; the listener decides that.
			owner.listener.onSelect(owner.position, position);
		} else {
			owner.hide();
		}
	}
}
