package com.selnovia;

import android.hardware.Camera;
import android.os.Handler;

/**
 * Drives the camera flash. Opening, strobing and releasing the camera run on helper threads;
 * results return through the handler.
 */
public final class FlashlightController {
	int delay;
	StrobeThread torchOnTask;
	CameraOpenThread pollTask;
	FlashCallback callback;
	int areaX;
	int areaY;
	int areaWidth;
	int areaHeight;
	Handler handler;
	int retryCount;
	int elapsed;
	Camera camera;
	boolean torchOn;
	ReleaseThread releaseThread;

	public FlashlightController() {
		this.handler = new TorchHandler(this);
	}

	void clearPollTask() {
		this.pollTask = null;
	}

	void turnTorchOff() {
		// The flag is set before setParameters, so a failed call still leaves it marked off and is
		// not retried.
		if (this.torchOn) {
			this.torchOn = false;
			try {
				Camera.Parameters params = this.camera.getParameters();
				params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				this.camera.setParameters(params);
			} catch (Exception e) {
			}
		}
	}

	void turnTorchOn() {
		if (!this.torchOn) {
			this.torchOn = true;
			try {
				Camera.Parameters params = this.camera.getParameters();
				params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				this.camera.setParameters(params);
			} catch (Exception e) {
			}
		}
	}

	public final void stop() {
		try {
			// Drops a pending "opened" message so no strobe thread starts after stop.
			this.handler.removeMessages(0);
			if (this.pollTask != null) {
				this.pollTask.cancelled = true;
			}
			if (this.torchOnTask != null) {
				this.torchOnTask.stopped = true;
				this.torchOnTask = null;
			}
			// Release runs on its own thread. It clears releaseThread when done, so only one runs
			// at a time.
			if (this.releaseThread == null) {
				new ReleaseThread(this);
			}
		} catch (Exception e) {
		}

	}

	public final void start(int x, int y, int width, int height, int delay,
			FlashCallback callback) {
		this.callback = callback;
		this.areaX = x;
		this.areaY = y;
		this.areaWidth = width;
		this.areaHeight = height;
		this.delay = delay;
		this.retryCount = 0;
		this.elapsed = 0;
		// With the camera still open, only the stored parameters change and no open thread is
		// started.
		if (this.camera == null) {
			if (this.pollTask == null) {
				new CameraOpenThread(this);
			} else {
				// Reuses the pending open thread rather than starting another.
				this.pollTask.cancelled = false;
			}
		}
	}
}
