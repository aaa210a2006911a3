/*
 * Base for a chain of processors: handle() first runs the rest of the chain through next, then
 * this node's onComplete hook, so the last node completes first.
 */
package com.bosch.myspin;

public abstract class ChainedProcessor
{
    protected ChainedProcessor next;

    public abstract Object process(Object obj) throws MySpinException2, ServiceException;

    public final void handle() {
        if (this.next != null) {
            this.next.handle();
        }
        onComplete();
    }

    protected void onComplete() {

    }
}
