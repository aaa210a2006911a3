package com.bosch.myspin;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

/**
* Simple implementation of a {@link ChainedProcessor}, which encodes the command into a {@link Frame},
* passes it on to the next processor and decodes the response.
*/
public class ServiceRequestHandler extends ChainedProcessor {

    /**
     * Shared by every handler instance, so request ids are unique across all of them. The first id
     * is 1, and the ids wrap to negative values after Integer.MAX_VALUE.
     */
    private static AtomicInteger requestCounter = new AtomicInteger(0);

    @Override
    public Object process(Object input) throws MySpinException2, ServiceException {
        Frame responseFrame;
        if (input instanceof Frame) {
            Frame frame = (Frame) input;
            // The id and code must be set before encoding, or the sent bytes would not carry them.
            frame.setRequestId(requestCounter.incrementAndGet());
            frame.setCode(FrameCode.SERVICE_REQUEST);
            ByteBuffer requestBytes = FrameEncoder.encode(frame);
            // The next processor must return a ByteBuffer; any other type makes this cast throw.
            ByteBuffer responseBytes = (ByteBuffer) next.process(requestBytes);
            responseFrame = FrameDecoder.decode(responseBytes);
        } else {
            throw new MySpinException2("Input must be of type frame!");
        }
        FrameCode code = responseFrame.getCode();
        // dispatch on the position of the response code in FrameCode
        switch (code.ordinal()) {
            // Cases go by ordinal, so reordering or inserting FrameCode constants changes which
            // responses throw. Unlisted ordinals return the frame.
            case 0:
            case 1:
            case 2:
            case 5:
            case 6:
            case 7:
            case 8:
            case 11:
                throw new MySpinException2(code.toString());

            case 9:
                throw new MySpinSerializableBase();

            case 10:
                throw new ServiceUnavailableException();

            default:
                return responseFrame;
        }
    }
}
