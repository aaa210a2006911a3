/*
 * A semaphore whose release calls can never raise the number of available permits above a fixed
 * limit; releases beyond that limit are silently dropped.
 */
package com.torvatec.connride.navigation.util;

import java.util.concurrent.Semaphore;

/**
 * A semaphore that is only able to hold a fixed number of permits.
 *
 */
public class LimitedPermitsSemaphore extends Semaphore {
    private final Object mPermitsLock = new Object();
    private final int mLimit;

    public LimitedPermitsSemaphore(final int limit,
                                   final int permits) {
        super(permits);
        // Validation comes after super, which Java requires to run first; a starting count above
        // the limit or a limit of 0 or less throws, but a negative starting count is still
        // accepted.
        if (permits > limit || limit <= 0) {
            throw new IllegalArgumentException();
        }
        mLimit = limit;
    }

    public LimitedPermitsSemaphore(final int limit,
                                   final int permits,
                                   final boolean fair) {
        super(permits, fair);
        if (permits > limit || limit <= 0) {
            throw new IllegalArgumentException();
        }
        mLimit = limit;
    }

    @Override
    public void release() {
        // The lock keeps releases from racing each other between the check and the release; an
        // acquire in between can only lower the count, so the limit still holds.
        synchronized (mPermitsLock) {
            if (availablePermits() < mLimit) {
                super.release();
            }
        }
    }

    @Override
    public void release(final int permits) {
        synchronized (mPermitsLock) {
            // Releases only the remaining room: with a limit of 5 and 3 available, release(4) adds
            // 2, and with 5 available it adds 0.
            super.release(Math.min(mLimit - availablePermits(), permits));
        }
    }
}
