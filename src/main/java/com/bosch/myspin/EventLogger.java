package com.bosch.myspin;

/**
 * Marks a logger of SDK events ({@link SdkEventLogger}).
 */
public interface EventLogger {
}
