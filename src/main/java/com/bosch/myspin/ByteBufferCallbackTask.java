package com.bosch.myspin;

import java.nio.ByteBuffer;

/**
 * RunnableClass to deliver packages to services
 */
public class ByteBufferCallbackTask implements Runnable {
    /**
     * The task runs on whichever thread executes it, so the listener is called on that thread.
     */
    private CallbackHolder<ByteBuffer> callback;

    /**
     * constructor to create a ByteBufferCallbackTask
     * @param pCallback CallbackHolder to hold the info
     */
    public ByteBufferCallbackTask(CallbackHolder<ByteBuffer> pCallback) {
        callback = pCallback;
    }

    /**
     * returns the CallbackHolder<ByteBuffer>
     * @return the CallbackHolder<ByteBuffer>
     */
    public CallbackHolder<ByteBuffer> getCallback() {
        return callback;
    }

    @Override
    public void run() {
        // A prepared buffer is passed on as is. Otherwise the packet bytes are wrapped, and
        // ByteBuffer.wrap shares the array it is given rather than copying it.
        if (callback.getBuffer() == null) {
            ByteBuffer buffer = ByteBuffer.wrap(callback.getPacket().getBytes());
            callback.getListener().onData(buffer);
        } else {
            callback.getListener().onData(callback.getBuffer());
        }
    }
}
