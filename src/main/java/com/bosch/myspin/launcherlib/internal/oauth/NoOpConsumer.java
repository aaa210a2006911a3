/*
 * A shared consumer that accepts any value, including null, and does nothing with it.
 */
package com.bosch.myspin.launcherlib.internal.oauth;

import io.reactivex.functions.Consumer;

public final class NoOpConsumer implements Consumer<Object> {
    public static final NoOpConsumer INSTANCE = new NoOpConsumer();

    private NoOpConsumer() {
    }

    public void accept(Object obj) {
    }
}
