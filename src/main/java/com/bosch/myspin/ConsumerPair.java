/*
 * Pairs a consumer with the SourceObservable it belongs to; accept forwards each value unchanged
 * to action and rethrows whatever action throws.
 */
package com.bosch.myspin;

import io.reactivex.functions.Consumer;

public final class ConsumerPair implements Consumer {
    public final SourceObservable source;
    public final Consumer action;

    public ConsumerPair(SourceObservable source, Consumer action) {
        this.source = source;
        this.action = action;
    }

    @Override
    public void accept(Object value) throws Exception {
        action.accept(value);
    }
}
