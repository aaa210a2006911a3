package com.bosch.myspin.serversdk.utils;

import android.util.Log;

/**
 * The mySPIN stack's logger: each message goes to logcat under the tag of its component
 * ("MySpin:" and the component's name). Debug and info messages are written only while debug
 * logging is enabled; warnings and errors always are.
 */
public final class Logger {

    private static volatile boolean debugLoggingEnabled = true;

    private Logger() {
    }

    /** The parts of the mySPIN stack that log; each one is a logcat tag of its own. */
    public enum LogComponent {
        MySpinProtocol, DynamicFrameSize, LauncherSDK, ConnLifecycle, AppTransitions, PushToTalk, AudioManagement,
        ScreenCapturing, ConnectionDetector, Connection, AnalyticsData, UI, PhoneCall, VoiceControl, OemData,
        MySpinService, MySpinProxy, DeepHMIIntegration, AppOverLockScreen, SDKMain, MySpinClientState, Keyboard;

        public String getTag() {
            return "MySpin:" + name();
        }
    }

    public static void setDebugLoggingEnabled(boolean enabled) {
        debugLoggingEnabled = enabled;
    }

    public static void logDebug(LogComponent component, String message) {
        if (debugLoggingEnabled) {
            Log.d(component.getTag(), message);
        }
    }

    public static void logDebug(LogComponent component, String message, Throwable throwable) {
        if (debugLoggingEnabled) {
            Log.d(component.getTag(), message, throwable);
        }
    }

    public static void logInfo(LogComponent component, String message, Throwable throwable) {
        if (debugLoggingEnabled) {
            Log.i(component.getTag(), message, throwable);
        }
    }

    public static void logInfo(LogComponent component, String message) {
        if (debugLoggingEnabled) {
            Log.i(component.getTag(), message);
        }
    }

    public static void logWarning(LogComponent component, String message) {
        Log.w(component.getTag(), message);
    }

    public static void logWarning(LogComponent component, String message, Throwable throwable) {
        Log.w(component.getTag(), message, throwable);
    }

    public static void logError(LogComponent component, String message) {
        Log.e(component.getTag(), message);
    }

    public static void logError(LogComponent component, String message, Throwable throwable) {
        Log.e(component.getTag(), message, throwable);
    }
}
