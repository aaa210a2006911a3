/*
 * Watches a connection for silence. After start, a background Timer wakes once per timeout period
 * and compares the time since the last recorded transfer with the timeout value. Callers record
 * activity through updateTransferEvent. When the gap exceeds the timeout and disconnecting is
 * enabled, the delegate's onTimeout is called and the timer is cancelled. Timestamps come from
 * SystemClock.elapsedRealtime, so changes to the wall clock do not affect the check.
 */
package com.bosch.myspin.serverimpl.management.common;

import android.os.SystemClock;

import com.bosch.myspin.serversdk.utils.Logger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Class which is responsible for handling connection related timeouts.
 */
public class TimeoutDetector {
    private static final Logger.LogComponent TAG = Logger.LogComponent.MySpinProtocol;
    private static final String LOG_CLASS = "TimeoutDetector/";

    /**
     * Timeout in milliseconds. It is also the Timer's delay and period, read when the timer is
     * created.
     */
    private volatile int mTimeoutValue;
    private TimeoutDelegate mDelegate;
    /**
     * Elapsed-realtime milliseconds of the last transfer, reset on every start and every
     * updateTransferEvent.
     */
    private volatile long mLastEventTimestamp;
    /**
     * Non-null only while tracking: start creates it, and stop cancels and clears it.
     */
    private Timer mWatchdogTimer;
    private volatile boolean shouldDisconnect = true;

    /**
     * Interface to be notified about detected timeout.
     */
    public interface TimeoutDelegate {
        /**
         * Is called when a timeout was detected.
         */
        void onTimeout();
    }

    /**
     * Creates a timeout detector with given timeout value.
     * @param delegate the delegate for timeout notifications.
     * @param timeoutValue the timeout value
     */
    public TimeoutDetector(final TimeoutDelegate delegate, final int timeoutValue) {
        if (delegate == null) {
            throw new IllegalArgumentException("Delegate must not be null!");
        }
        if (timeoutValue <= 0) {
            throw new IllegalArgumentException("timeout value must be > 0!");
        }
        Logger.logDebug(TAG, LOG_CLASS + "TimeoutDetector() called with: timeoutValue = [" + timeoutValue + "]");
        mDelegate = delegate;
        mTimeoutValue = timeoutValue;
    }

    /**
     * Changes only the threshold used by later checks; a running timer keeps the period it was
     * scheduled with. The log line runs before the assignment, so it shows the previous value.
     */
    synchronized void setTimeoutValue(final int timeoutValue) {
        Logger.logDebug(TAG, LOG_CLASS + "setTimeoutValue: " + mTimeoutValue);
        mTimeoutValue = timeoutValue;
    }

    synchronized void updateTransferEvent() {
        mLastEventTimestamp = SystemClock.elapsedRealtime();
    }

    private synchronized void checkForTimeout() {
        final long now = SystemClock.elapsedRealtime();
        // The comparison is strictly greater than. With a 5000 ms timeout and the last event at
        // 1000, a check at 6000 passes and a check at 6001 times out.
        if (now - mLastEventTimestamp > mTimeoutValue) {
            Logger.logWarning(TAG, LOG_CLASS + "checkForTimeout: => timeout (" + mTimeoutValue + ")");
            // With shouldDisconnect false, the warning is logged on every tick while the gap
            // lasts, but the delegate is not called and the timer keeps running.
            if (shouldDisconnect) {
                mDelegate.onTimeout();
                // java.util.Timer allows cancelling from inside its own task; the current run
                // finishes and no further runs happen.
                stop();
            }
        }
    }

    /**
     * Starts the timeout tracking.
     * @param shouldDisconnect True when a disconnection must happen, false otherwise. In case of a resuming
     *                         connection a disconnect must not happen.
     */
    public synchronized void start(final boolean shouldDisconnect) {
        Logger.logDebug(TAG, LOG_CLASS + "shouldDisconnect called with: shouldDisconnect = [" + shouldDisconnect + "]");
        this.shouldDisconnect = shouldDisconnect;
        // Resetting the timestamp here gives the peer a full timeout window from now, even if the
        // previous event is old.
        mLastEventTimestamp = SystemClock.elapsedRealtime();
        // A second start while tracking only updates the flag and the timestamp; it does not
        // schedule another timer.
        if (mWatchdogTimer == null) {
            mWatchdogTimer = new Timer("mySPIN:TimeoutDetectorTimer");
            mWatchdogTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        checkForTimeout();
                    } catch (final RuntimeException e) {
                        Logger.logError(TAG, LOG_CLASS, e);
                    }
                }
            }, mTimeoutValue, mTimeoutValue);
        }
    }

    /**
     * Stops the timeout tracking.
     */
    public synchronized void stop() {
        Logger.logDebug(TAG, LOG_CLASS + "stop");
        if (mWatchdogTimer != null) {
            mWatchdogTimer.cancel();
            mWatchdogTimer = null;
        }
    }
}
