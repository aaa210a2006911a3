/*
 * Runs one task on its own background HandlerThread. execute posts the task only when more than
 * minIntervalMillis have passed since it last ran, and first removes any post still pending. Calls
 * must go start, then execute, then stop; the handler exists only once the thread's looper is
 * prepared, so execute throws until then.
 */
package com.torvatec.connride.navigation.tomtom.util;

import android.os.Handler;
import android.os.HandlerThread;

import com.torvatec.connride.navigation.tomtom.exception.TomTomStateException;

public class LimitedRateExecutor {
    private final Runnable task;
    private final int minIntervalMillis;
    /**
     * Set on the handler thread just before each run; it starts at 0, so the first execute always
     * posts.
     */
    private volatile long lastRunTime;
    private volatile Handler handler;

    private final Runnable throttledRunnable = new Runnable() {
        @Override
        public void run() {
            lastRunTime = System.currentTimeMillis();
            task.run();
        }
    };

    private HandlerThread handlerThread;

    public LimitedRateExecutor(Runnable task, int minIntervalMillis) {
        this.task = task;
        this.minIntervalMillis = minIntervalMillis;
    }

    public void stop() {
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
    }

    public void execute() {
        if (handlerThread == null || handler == null) {
            throw new TomTomStateException("LimitedRateExecutor is not started");
        }
        handler.removeCallbacks(throttledRunnable);
        // With a 500 ms interval and a last run at 1000, a call at 1300 gives 300 and is dropped,
        // while a call at 1600 gives 600 and is posted.
        final long timeSinceLastRun = System.currentTimeMillis() - lastRunTime;
        // calls within the minimum interval since the last run are dropped
        if (timeSinceLastRun > minIntervalMillis) {
            handler.post(throttledRunnable);
        }
    }

    public void start() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread("LimitedRateExecutor.HandlerThread") {
                @Override
                protected void onLooperPrepared() {
                    handler = new Handler(getLooper());
                }
            };
            handlerThread.start();
        }
    }
}
