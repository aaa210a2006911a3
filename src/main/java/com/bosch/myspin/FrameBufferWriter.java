package com.bosch.myspin;

/**
 * Builds frame buffer updates from the given client data.
 */
class FrameBufferWriter extends FrameUpdateFactory {

    /** Size of the frame buffer in bytes. */
    private final int frameBufferSize;

    /**
     * Constructor
     * @param clientData {@link ClientData} containing all necessary information for the frame
     * buffer we create from this factory
     * @throws IllegalArgumentException Thrown in case clientData is null
     */
    FrameBufferWriter(final ClientData clientData) {
        super();
        // The check comes before any use, since every field below is taken from clientData.
        if (clientData == null) {
            throw new IllegalArgumentException("clientData must be not null."); // Non-NLS
        }

        // One rectangle starting at the origin and covering all of screen 0.
        frameUpdate.rectangleCount.setValue(1);

        frameUpdate.rectangles = new FrameRectangle[1];
        frameUpdate.rectangles[0] = new FrameRectangle();

        frameUpdate.rectangles[0].header.x.setValue(0);
        frameUpdate.rectangles[0].header.y.setValue(0);
        frameUpdate.rectangles[0].header.width.setValue(clientData.getScreen(0).getWidth());
        frameUpdate.rectangles[0].header.height.setValue(clientData.getScreen(0).getHeight());
        // Length stays 0 until writeFrame supplies data.
        frameUpdate.rectangles[0].length.setValue(0);
        frameUpdate.rectangles[0].type.setValue(100);
        frameUpdate.rectangles[0].subtype.setValue(100);
        frameUpdate.rectangles[0].properties.frameFormat = clientData.getFrameFormat();
        frameUpdate.rectangles[0].properties.pixelFormat = clientData.getPixelFormat();
        frameUpdate.rectangles[0].properties.frameMode.setValue(clientData.getFrameMode());

        // Example: 800 x 480 at 4 bytes per pixel is 1,536,000 bytes. This value is the upper
        // limit for frames passed to writeFrame.
        frameBufferSize = clientData.getScreen(0).getWidth() * clientData.getScreen(0).getHeight()
            * com.bosch.myspin.launcherlib.internal.CloudClient.getBytesPerPixel(clientData.getPixelFormat());
        frameUpdate.rectangles[0].payload = new byte[frameBufferSize];

    }


    /**
     * Sets the data of a new frame.
     * @param frame byte array with the new frame buffer
     * @param offset offset for the current frame buffer
     * @return {@link FrameBufferWriter} this class for chaining
     */
    FrameUpdateFactory writeFrame(final byte[] frame, final int offset) {
        frameUpdate.rectangles[0].properties.offset = offset;

        // A null frame throws NullPointerException here.
        int frameSize = frame.length;
        // Frames smaller than the buffer are accepted; length records the actual size.
        if (frameSize > frameBufferSize) {
            throw new IllegalArgumentException("dataSize can't be greater than the frame buffer size"
                + ", frame buffer size: " + frameBufferSize + ", dataSize: " + frameSize);
        }
        // The caller's array is stored without a copy, so later changes to it show up in the
        // update.
        frameUpdate.rectangles[0].payload = frame;
        frameUpdate.rectangles[0].length.value = frame.length;

        return this;
    }
}
