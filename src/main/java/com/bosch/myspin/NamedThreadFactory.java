/*
 * Thread factory that names each thread as prefix, dash and counter. The counter is static, so
 * numbers are unique across all factories. For example, the second thread made overall, from
 * prefix "audio", is named audio-2.
 */
package com.bosch.myspin;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public class NamedThreadFactory implements ThreadFactory {

    private String namePrefix;
    private static AtomicLong threadCount = new AtomicLong(0);

    public NamedThreadFactory(String namePrefix) {
        this.namePrefix = namePrefix;
    }

    @Override
    public Thread newThread(final Runnable r) {
        return new Thread(r, namePrefix + "-" + threadCount.incrementAndGet());
    }
}
