/*
 * Passes the picked colour and the panel's stored position to its listener, then hides the panel.
 */
package com.selnovia;

final class ColorPickAdapter implements ColorPickListener {
	final ChoicePanel owner;

	ColorPickAdapter(ChoicePanel panel) {
		this.owner = panel;
	}

	@Override
	public final void onColorPicked(int color) {
		owner.listener.onSelect(color, owner.position);
		owner.hide();
	}
}
