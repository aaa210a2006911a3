/*
 * Models a frame buffer as one update region that spans the whole screen from the origin, sized
 * from width, height and the pixel format's bytes per pixel. The constructor fixes that capacity.
 * createFramebufferFromByteArray then puts each frame's bytes into the same region and returns
 * this same object, so each call overwrites the previous frame.
 */
package com.bosch.myspin.serverimpl.management.v10x;

import protocol.UpdateRegion;
import protocol.FrameBuffer;

import com.bosch.myspin.serverimpl.management.common.FrameBufferUtil;

/**
 * Class imitate an android framebuffer.
 */
class AndroidFrameBufferV10x extends FrameBuffer {

    /**
     * Capacity in bytes, computed once. Later frames may be shorter but never longer.
     */
    private final int frameBufferSize;


    /**
     * Constructor of the class.
     * 
     * @param width width of the frame buffer in pixels
     * @param height height of the frame buffer in pixels
     * @param pixelFormat format in which the pixels of this framebuffer are saved.
     * @throws IllegalArgumentException when the passed parameters are not valid
     */
    AndroidFrameBufferV10x(int width, int height, int pixelFormat) {
        if (width < 0) {
            throw new IllegalArgumentException("Width has to be a positive value!");
        }
        if (height < 0) {
            throw new IllegalArgumentException("Height has to be a positive value!");
        }
        // One region at x=0, y=0 covers the full width and height, and its data length stays 0
        // until a frame is supplied.
        nrOfUpdateRegions.setValue(1);
        updateRegions = new UpdateRegion[1];
        updateRegions[0] = new UpdateRegion();
        updateRegions[0].header.x.setValue(0);
        updateRegions[0].header.y.setValue(0);
        updateRegions[0].header.height.setValue(height);
        updateRegions[0].header.width.setValue(width);
        updateRegions[0].dataLength.setValue(0);

        int bytesPerPixel = FrameBufferUtil.bytesPerPixel(pixelFormat);
        // For example, 800 by 480 pixels at 2 bytes per pixel gives 768000 bytes.
        frameBufferSize = width * height * bytesPerPixel;
        updateRegions[0].data = new byte[frameBufferSize];
    }


    FrameBuffer createFramebufferFromByteArray(byte[] data) {
        if (data == null) {
            throw new IllegalArgumentException("stream can't be null.");
        }
        if (data.length > frameBufferSize) {
            throw new IllegalArgumentException("dataSize can't be greater than the frame buffer size, frame buffer "
                    + "size: " + frameBufferSize + ", dataSize: " + data.length);
        }
        // The caller's array replaces the preallocated one by reference, and the data length
        // follows the array's length rather than the capacity.
        updateRegions[0].data = data;
        updateRegions[0].dataLength.setValue(data.length);
        return this;
    }


}
