package com.selnovia;

/**
 * Runs the strobe loop on its own thread, started from the constructor. The loop ends when stopped
 * is set, the camera is gone, or a sleep is interrupted, and it always clears
 * controller.strobeThread on the way out.
 */
final class StrobeThread extends Thread {
    final FlashlightController controller;
    boolean stopped;

    public StrobeThread(FlashlightController controller) {
        super();
        this.controller = controller;
        start();
    }

    @Override
    public final void run() {
        try {
            do {
                if (stopped || controller.camera == null)
                    break;
                // When torchOn is false the torch is lit and stays on for lightTime ms.
                // If lightTime is 0 the thread exits and leaves the torch on.
                if (!controller.torchOn) {
                    controller.turnTorchOn();
                    if (controller.lightTime != 0) {
                        Thread.sleep(controller.lightTime);
                        continue;
                    }
                    break;
                }
                controller.turnTorchOff();
                // Counts the flashes in the current burst. Until flashCount reaches blinkCount, the
                // thread sleeps darkTime ms between flashes.
                controller.flashCount++;
                if (controller.flashCount < controller.blinkCount) {
                    Thread.sleep(controller.darkTime);
                    continue;
                }
                // A burst is complete here. burstCount counts bursts, and a non-zero burstLimit caps
                // their number.
                controller.burstCount++;
                if (controller.burstLimit != 0 && controller.burstCount >= controller.burstLimit) {
                    controller.stop();
                    // Message 2 goes out after stop(). The loop then repeats, and the stopped or
                    // null-camera check is expected to end it.
                    controller.handler.sendEmptyMessageDelayed(2, 10L);
                    continue;
                }
                // Resets the counter for the next burst, then pauses pauseTime ms before it
                // starts.
                controller.flashCount = 0;
                Thread.sleep(controller.pauseTime);
            } while (true);
        } catch (Exception e) {
        }
        controller.strobeThread = null;
    }
}
