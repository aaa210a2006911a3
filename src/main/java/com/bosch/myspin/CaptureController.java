package com.bosch.myspin;

/**
 * Whether the screen of the app on the phone is captured and sent to the head unit. The launcher
 * turns capturing off while its own screen is in front, and on again when it launches an app.
 */
public final class CaptureController {

    private static volatile boolean capturingEnabled = true;

    private CaptureController() {
    }

    public static boolean isCapturingEnabled() {
        return capturingEnabled;
    }

    public static void setCapturingEnabled(boolean enabled) {
        capturingEnabled = enabled;
    }
}
