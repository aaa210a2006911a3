/*
 * Base for owners of a ChainedProcessor; release hands off to the next processor in the chain, if
 * there is one, before completing its own.
 */
package com.bosch.myspin;

public abstract class ResourceOwner {
    protected ChainedProcessor resource;

    public ResourceOwner(ChainedProcessor chainedProcessor) {
        this.resource = chainedProcessor;
    }

    public void release() {
        ChainedProcessor chainedProcessor = this.resource;
        ChainedProcessor next = chainedProcessor.next;
        if (next != null) {
            next.handle();
        }
        chainedProcessor.onComplete();
    }
}
