/*
 * Builds a 2.0.x FrameBuffer packet that always carries one update region covering a whole client
 * screen from its top-left corner. The constructor describes and sizes that region from the client
 * data once. createFramebufferFromByteArray then swaps in each new frame's bytes and returns the
 * same object, so every frame reuses one instance.
 */
package com.bosch.myspin.serverimpl.management.v20x;

import packetsv20x.FrameBuffer;
import packetsv20x.UpdateRegion;

import com.bosch.myspin.serverimpl.management.common.FrameBufferUtil;

/**
 * A simple frame buffer implementation for the MySPIN protocol version 2.0.x. This frame buffer contains only one
 * region which will be updated each time.
 */
class AndroidFrameBufferV20x extends FrameBuffer {

    /** Size of the frame buffer in bytes. */
    private final int frameBufferSize;

    /**
     * Instantiates a new MySPIN frame buffer object.
     *
     * @param clientData the client data
     * @param screenId client screen ID
     */
    AndroidFrameBufferV20x(final ClientDataV20x clientData, final int screenId) {
        // Client data is required because the screen size and the pixel format are both read from
        // it.
        if (clientData == null) {
            throw new IllegalArgumentException("clientData must be not null.");
        }

        ScreenIdentifier.setValue(screenId);
        UpdateRegions.count.setValue(1);
        UpdateRegions.values = new UpdateRegion[1];
        UpdateRegions.values[0] = new UpdateRegion();
        UpdateRegions.values[0].rectangle.x.setValue(0);
        UpdateRegions.values[0].rectangle.y.setValue(0);
        UpdateRegions.values[0].rectangle.height.setValue(clientData.getClientScreen(screenId).getHeight());
        UpdateRegions.values[0].rectangle.width.setValue(clientData.getClientScreen(screenId).getWidth());

        // No frame data exists yet, so the announced data size starts at zero.
        UpdateRegions.values[0].dataSize.setValue(0);
        UpdateRegions.values[0].quality.setValue(100);
        UpdateRegions.values[0].subsampling.setValue(100);

        UpdateRegions.values[0].pixelFormat.endianness = clientData.getPixelEndianness();
        UpdateRegions.values[0].pixelFormat.format = clientData.getPixelFormat();
        UpdateRegions.values[0].pixelFormat.bytesPerPixel.setValue(clientData.getBytesPerPixel());

        // The capacity in bytes is height times width times the bytes per pixel of the pixel
        // format. Example: an 800 by 480 screen at 4 bytes per pixel gives 1,536,000 bytes.
        frameBufferSize = clientData.getClientScreen(screenId).getHeight() *
                clientData.getClientScreen(screenId).getWidth() *
                FrameBufferUtil.bytesPerPixel(clientData.getPixelFormat());
        UpdateRegions.values[0].data = new byte[frameBufferSize]; // store array of bytes directly
    }

    FrameBuffer createFramebufferFromByteArray(final byte[] stream, final int offset) {
        if (stream == null) {
            throw new IllegalArgumentException("stream can't be null.");
        }
        UpdateRegion currentRegion = UpdateRegions.values[0];
        // The offset is recorded in the pixel format but not applied to the array; the whole array
        // is still stored as the data.
        currentRegion.pixelFormat.offset = offset;
        int dataSize = stream.length;
        // Only arrays larger than the computed capacity are rejected. Shorter ones, empty ones
        // included, are accepted, and dataSize follows their length.
        if (dataSize > frameBufferSize) {
            throw new IllegalArgumentException("dataSize can't be greater than the frame buffer " +
                    "size, frame buffer size: " + frameBufferSize + ", dataSize: " +
                    dataSize);
        }
        // The caller's array is stored by reference, so changing it later changes the packet's
        // data.
        currentRegion.data = stream;
        currentRegion.dataSize.setValue(stream.length);
        return this;
    }

}
