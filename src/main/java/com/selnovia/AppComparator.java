package com.selnovia;

import java.util.Comparator;

/**
 * Checked entries first, then by initial, then by label.
 */
final class AppComparator implements Comparator<AppEntry> {

	@Override
	public final int compare(AppEntry a, AppEntry b) {
		if (a.checked != b.checked) {
			// Checked sorts before unchecked, whatever the initials.
			return a.checked ? -1 : 1;
		}
		// Plain String.compareTo, so order is by char code, not locale; a null initial or label
		// throws.
		int result = a.initial.compareTo(b.initial);
		if (result != 0) {
			return result;
		}
		return a.label.compareTo(b.label);
	}
}
