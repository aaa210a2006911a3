/*
 * Validates a frame's code, session code, payload type and session payload, then serializes the
 * frame into a heap buffer. The buffer holds a fixed 22-byte big-endian header followed by the
 * session and core payload bytes. A failed check throws FrameException before any allocation, and
 * the returned buffer is rewound to position 0.
 */
package com.bosch.myspin;

import org.slf4j.LoggerFactory;

import java.nio.ByteBuffer;

/**
 * Encodes a Frame instance into a ByteBuffer.
 */
public class FrameEncoder {

    static {
        LoggerFactory.getLogger("FrameEncoder");
    }

    /**
     * Encodes a Frame instance into a ByteBuffer.
     *
     * @param frame the Frame to encode
     * @return the encoded Frame as a ByteBuffer
     * @throws FrameException if a required field of the frame is missing
     */
    public static ByteBuffer encode(Frame frame) throws FrameException {
        // The tail field is overwritten with 3000 on every call, so a value the caller set before
        // encoding does not reach the header.
        frame.setHeaderTail(3000);

        if (frame.getCode() == null ||
                frame.getCode() == FrameCode.UNKNOWN) {

            throw new FrameException("Frame code cannot be null or UNKNOWN",
                    frame.getIdentifier(),
                    frame.getCode());
        }

        if (frame.getSessionCode() == null ||
                frame.getSessionCode() == FrameSessionCode.UNKNOWN) {

            throw new FrameException("Frame session code cannot be null or UNKNOWN",
                    frame.getIdentifier(),
                    frame.getCode(),
                    frame.getSessionCode());
        }

        if (frame.getPayloadType() == null ||
                frame.getPayloadType() == ProtocolVersion.UNKNOWN) {

            throw new FrameException("Frame payload type cannot be null or UNKNOWN" +
                    " because payload has content",
                    frame.getIdentifier(),
                    frame.getCode(),
                    frame.getSessionCode(),
                    frame.getPayloadType());
        }

        // Rejects a null or zero-length session payload, so sessionSize below is at least 1.
        if (frame.getSessionPayload() == null || frame.getSessionPayload().length == 0) {
            throw new FrameException("Frame session payload cannot be empty");
        }

        // A missing core payload counts as zero bytes; for example, 10 session bytes and no core
        // payload give a 32-byte buffer.
        int coreSize = frame.getCorePayload() != null ? frame.getCorePayload().length : 0;
        int sessionSize = frame.getSessionPayload().length;

        // 22 header bytes, followed by the session payload and the core payload
        ByteBuffer frameBuffer = ByteBuffer.allocate(sessionSize + 22 + coreSize);
        // The header is laid out as start int, code short, session code short, two int sizes,
        // payload type short and tail int, totalling 22 bytes.
        frameBuffer.putInt(frame.getHeaderStart());
        frameBuffer.putShort(frame.getCode().getCode());
        frameBuffer.putShort(frame.getSessionCode().getCode());
        frameBuffer.putInt(sessionSize);
        frameBuffer.putInt(coreSize);
        frameBuffer.putShort(frame.getPayloadType().getCode());
        frameBuffer.putInt(frame.getHeaderTail());

        if (sessionSize > 0) {
            frameBuffer.put(frame.getSessionPayload());
        }

        if (coreSize > 0) {
            frameBuffer.put(frame.getCorePayload());
        }

        // Rewinding lets the reader start at the header; the limit already equals the capacity,
        // which is exactly filled.
        frameBuffer.rewind();
        return frameBuffer;
    }
}
