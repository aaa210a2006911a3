/*
 * Builds a single-region screen update packet that covers the client's whole first screen, sized
 * and formatted from the client data, and then lets the caller attach encoded frame bytes. The
 * constructor fixes the region geometry, the pixel format and a maximum byte size.
 * createFramebufferFromByteArray() changes only the compression type, the data array and its
 * length, and returns the same object, so one instance is reused for successive frames.
 */
package com.bosch.myspin.serverimpl.management.v11x;

import protocolv11x.BasePermissionExplanationActivity;
import protocolv11x.PlaceExtensionMapper;

import com.bosch.myspin.serverimpl.management.common.FrameBufferUtil;

/**
 * This class represents a frame buffer for the mySPIN protocol V1.1.x
 */
class AndroidFrameBufferV11x extends BasePermissionExplanationActivity {

    /**
     * The size of the Frame Buffer
     */
    private final int frameBufferSize;

    /**
     * Constructor of an {@link AndroidFrameBufferV11x} with the given accessory data
     * @param clientData The data with information e.g. pixel size
     */
    AndroidFrameBufferV11x(final ClientDataV11x clientData) {
        // The constructor reads screen 0 and the format from clientData, so it needs client data
        // already completed from the client init packet.
        if (clientData == null) {
            throw new IllegalArgumentException("clientData must be not null.");
        }
        UpdateRegions.count.setValue(1);
        // Exactly one region, anchored at 0,0 and spanning the full width and height of screen 0.
        UpdateRegions.regions = new PlaceExtensionMapper[1];
        UpdateRegions.regions[0] = new PlaceExtensionMapper();
        UpdateRegions.regions[0].area.x.setValue(0);
        UpdateRegions.regions[0].area.y.setValue(0);
        UpdateRegions.regions[0].area.height.setValue(clientData.getClientScreen(0).getHeight());
        UpdateRegions.regions[0].area.width.setValue(clientData.getClientScreen(0).getWidth());

        // There is no frame data yet; the length is set when a stream is attached.
        UpdateRegions.regions[0].dataLength.setValue(0);

        UpdateRegions.regions[0].scaleX.setValue(100);
        UpdateRegions.regions[0].scaleY.setValue(100);

        UpdateRegions.regions[0].format.pixelEndianness = clientData.getPixelEndianness();
        UpdateRegions.regions[0].format.pixelFormat = clientData.getPixelFormat();

        // The advertised bytes per pixel comes from the client data, while the size calculation
        // below uses FrameBufferUtil's value for the pixel format.
        UpdateRegions.regions[0].format.bytesPerPixel.setValue(clientData.getBytesPerPixel());
        final long screenHeight = clientData.getClientScreen(0).getHeight();
        final long screenWidth = clientData.getClientScreen(0).getWidth();
        final long bytesPerPixel = FrameBufferUtil.bytesPerPixel(clientData.getPixelFormat());
        if (screenHeight < 0 || screenWidth < 0 || bytesPerPixel < 0) {
            throw new IllegalArgumentException("Invalid frame buffer dimensions, height: " + screenHeight
                            + ", width: " + screenWidth + ", bytesPerPixel: " + bytesPerPixel);
        }
        final long pixelCount = screenHeight * screenWidth;
        // pixelCount is checked first, so the product is only formed once pixelCount is within int
        // range; for example 800 by 480 at 4 bytes gives 1,536,000, well inside the limit.
        if (pixelCount > Integer.MAX_VALUE || pixelCount * bytesPerPixel > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("Frame buffer size exceeds the maximum array size, height: " + screenHeight
                            + ", width: " + screenWidth + ", bytesPerPixel: " + bytesPerPixel);
        }
        frameBufferSize = (int) (pixelCount * bytesPerPixel);

        UpdateRegions.regions[0].data = new byte[frameBufferSize];
    }

    /**
     * Fills this {@link AndroidFrameBufferV11x} object with the given data
     * @param stream the frame buffer data
     * @param compressionType the compression type of the data
     * @return the {@link AndroidFrameBufferV11x} object
     */
    BasePermissionExplanationActivity createFramebufferFromByteArray(final byte[] stream, final int compressionType) {
        if (stream == null) {
            throw new IllegalArgumentException("stream can't be null.");
        }
        UpdateRegions.regions[0].format.compressionType = compressionType;
        // A stream exactly frameBufferSize long is allowed, and an empty array passes with a data
        // length of 0.
        if (stream.length > frameBufferSize) {
            throw new IllegalArgumentException("dataSize can't be greater than the frame buffer size, frame buffer size: "
                            + frameBufferSize + ", dataSize: " + stream.length);
        }

        // The caller's array becomes the region data as is, replacing the buffer allocated by the
        // constructor.
        UpdateRegions.regions[0].data = stream;
        UpdateRegions.regions[0].dataLength.setValue(stream.length);
        return this;
    }
}
