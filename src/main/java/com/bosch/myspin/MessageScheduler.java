/*
 * Schedules work by integer message ID or as Runnables, with cancellation and access to the
 * underlying Android Handler.
 */
package com.bosch.myspin;

import android.os.Handler;

public interface MessageScheduler {

    void cancelAll();

    void cancel(int messageId);

    void postDelayed(int messageId, long delay);

    void post(Runnable runnable);

    void stop();

    void sendEmptyMessage(int messageId);

    Handler getHandler();
}
