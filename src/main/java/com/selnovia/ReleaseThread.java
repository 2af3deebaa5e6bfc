/*
 * Turns the flash off if torchOn is set, then releases the controller's camera and nulls it, all
 * on its own thread. It clears releaseThread after the try, even on failure, so a later stop can
 * start another.
 */
package com.selnovia;

import android.hardware.Camera.Parameters;

final class ReleaseThread extends Thread {
	final FlashlightController owner;

	public ReleaseThread(FlashlightController flashlightController) {
		super();
		this.owner = flashlightController;
		// Recorded before it runs, so the clearing at the end of run() cannot come first.
		flashlightController.releaseThread = this;
		start();
	}

	@Override
	public final void run() {
		try {
			if (this.owner.camera != null) {
				if (this.owner.torchOn) {
					this.owner.torchOn = false;
					try {
						Parameters params = this.owner.camera.getParameters();
						params.setFlashMode(Parameters.FLASH_MODE_OFF);
						this.owner.camera.setParameters(params);
					} catch (Exception e) {
					}
				}
				this.owner.camera.release();
				this.owner.camera = null;
			}
		} catch (Exception e) {
		}
		this.owner.releaseThread = null;
	}
}
