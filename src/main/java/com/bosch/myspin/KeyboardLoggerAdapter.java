/*
 * Connects the keyboard library's KeyboardLogger interface to the shared static Logger. Each of
 * the eight methods forwards its message, and the exception when one is given, at the same level
 * under the Keyboard log component, so all keyboard output carries one tag.
 */
package com.bosch.myspin;

import com.bosch.myspin.keyboardlib.utils.KeyboardLogger;
import com.bosch.myspin.serversdk.utils.Logger;

class KeyboardLoggerAdapter implements KeyboardLogger {
    /**
     * Fixed component passed with every forwarded call.
     */
    private static final Logger.LogComponent component = Logger.LogComponent.Keyboard;

    @Override
    public void logDebug(String message) {
        Logger.logDebug(component, message);
    }

    @Override
    public void logError(String message) {
        Logger.logError(component, message);
    }

    @Override
    public void logInfo(String message) {
        Logger.logInfo(component, message);
    }

    @Override
    public void logWarning(String message) {
        Logger.logWarning(component, message);
    }

    @Override
    public void logDebug(String message, Throwable exception) {
        Logger.logDebug(component, message, exception);
    }

    @Override
    public void logError(String message, Throwable exception) {
        Logger.logError(component, message, exception);
    }

    @Override
    public void logInfo(String message, Throwable exception) {
        Logger.logInfo(component, message, exception);
    }

    @Override
    public void logWarning(String message, Throwable exception) {
        Logger.logWarning(component, message, exception);
    }
}
