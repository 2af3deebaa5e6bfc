package com.selnovia;

/**
 * Runs the strobe loop on its own thread, started from the constructor. The loop ends when stopped
 * is set, the camera is gone, or a sleep is interrupted, and it always clears
 * controller.torchOnTask on the way out.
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
                // When torchOn is false the torch is lit and stays on for areaX ms.
                // If areaX is 0 the thread exits and leaves the torch on.
                if (!controller.torchOn) {
                    controller.turnTorchOn();
                    if (controller.areaX != 0) {
                        Thread.sleep(controller.areaX);
                        continue;
                    }
                    break;
                }
                controller.turnTorchOff();
                // Counts the flashes in the current burst. Until retryCount reaches areaWidth, the
                // thread sleeps areaY ms between flashes.
                controller.retryCount++;
                if (controller.retryCount < controller.areaWidth) {
                    Thread.sleep(controller.areaY);
                    continue;
                }
                // A burst is complete here. elapsed counts bursts, and a non-zero delay caps their
                // number.
                controller.elapsed++;
                if (controller.delay != 0 && controller.elapsed >= controller.delay) {
                    controller.stop();
                    // Message 2 goes out after stop(). The loop then repeats, and the stopped or
                    // null-camera check is expected to end it.
                    controller.handler.sendEmptyMessageDelayed(2, 10L);
                    continue;
                }
                // Resets the counter for the next burst, then pauses areaHeight ms before it
                // starts.
                controller.retryCount = 0;
                Thread.sleep(controller.areaHeight);
            } while (true);
        } catch (Exception e) {
        }
        controller.torchOnTask = null;
    }
}
