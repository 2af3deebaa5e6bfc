/*
 * Opens the camera and starts its preview off the calling thread, then reports through the
 * controller's handler: message 0 after 200 ms on success, message 1 after 10 ms on any exception.
 */
package com.selnovia;

import android.hardware.Camera;

final class CameraOpenThread extends Thread {
    final FlashlightController controller;
    boolean cancelled;

    public CameraOpenThread(FlashlightController controller) {
        super();
        this.controller = controller;
        // Recorded before it runs, so clearOpenThread() at the end of run() cannot come first.
        controller.openThread = this;
        start();
    }

    @Override
    public final void run() {
        try {
            controller.camera = Camera.open();
            controller.camera.startPreview();
            // Checked only after open and preview return, so a cancel that arrives during them
            // still releases the camera.
            if (cancelled) {
                controller.camera.release();
                controller.camera = null;
            } else {
                controller.handler.sendEmptyMessageDelayed(0, 200L);
            }
        } catch (Exception e) {
            controller.handler.sendEmptyMessageDelayed(1, 10L);
        }
        controller.clearOpenThread();
    }
}
