/*
 * Holds the flash settings and camera state shared by the threads and the handler that drive the
 * flashlight. start stores the timing values and resets the counters. When no camera is held,
 * start creates a CameraOpenThread, or clears the cancelled flag of the one still recorded.
 * TorchHandler then creates or resumes the StrobeThread on message 0. stop removes pending message
 * 0, flags the open and strobe threads, drops the strobe reference, and starts a ReleaseThread
 * unless one is recorded. turnTorchOn and turnTorchOff change the flash mode only when torchOn
 * differs and swallow camera exceptions.
 */
package com.selnovia;

import android.hardware.Camera;
import android.os.Handler;

public final class FlashlightController {
	int burstLimit;
	StrobeThread strobeThread;
	CameraOpenThread openThread;
	FlashCallback callback;
	int lightTime;
	int darkTime;
	int blinkCount;
	int pauseTime;
	Handler handler;
	int flashCount;
	int burstCount;
	Camera camera;
	boolean torchOn;
	ReleaseThread releaseThread;

	public FlashlightController() {
		this.handler = new TorchHandler(this);
	}

	void clearOpenThread() {
		this.openThread = null;
	}

	void turnTorchOff() {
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
			this.handler.removeMessages(0);
			if (this.openThread != null) {
				this.openThread.cancelled = true;
			}
			if (this.strobeThread != null) {
				this.strobeThread.stopped = true;
				this.strobeThread = null;
			}
			if (this.releaseThread == null) {
				new ReleaseThread(this);
			}
		} catch (Exception e) {
		}

	}

	public final void start(int lightTime, int darkTime, int blinkCount, int pauseTime, int burstLimit,
			FlashCallback callback) {
		this.callback = callback;
		this.lightTime = lightTime;
		this.darkTime = darkTime;
		this.blinkCount = blinkCount;
		this.pauseTime = pauseTime;
		this.burstLimit = burstLimit;
		this.flashCount = 0;
		this.burstCount = 0;
		if (this.camera == null) {
			if (this.openThread == null) {
				new CameraOpenThread(this);
			} else {
				this.openThread.cancelled = false;
			}
		}
	}
}
