/*
 * Scales a bitmap to a requested size and compresses it into a byte array through the native
 * compression handler. A missing bitmap or a non-positive size gives an empty array instead. The
 * small static helpers only turn the int codes into names for the debug log.
 */
package com.bosch.myspin.serverimpl.service.deephmi;

import android.graphics.Bitmap;

import com.bosch.myspin.serversdk.compression.NativeCompressionHandler;
import com.bosch.myspin.serversdk.utils.Logger;

import java.util.Arrays;

/**
 * This class compresses images using native compression.
 */
class IconCompressor {

    private static final Logger.LogComponent TAG = Logger.LogComponent.DeepHMIIntegration;
    private static final String LOG_CLASS = "IconCompressor/";

    /**
     * One handler, obtained when the compressor is created and reused for every call.
     */
    private final NativeCompressionHandler compressionHandler = NativeCompressionHandler.getDefault();


    /**
     * Creates a compressed image based on the provided resource.
     *
     * @param resource  the source bitmap of the image
     * @param width     the desired image width
     * @param height    the desired image height
     * @param compression  desired compressionType
     * @param pixelFormat   desired pixel format
     * @param pixelEndianness   desired pixel endianness
     *
     * @return the compressed <code>resource</code>; byte buffer is empty in the case
     * of invalid input.
     */
    byte[] compressIcon(Bitmap resource, int width, int height, int compression, int pixelFormat, int pixelEndianness) {
        Logger.logDebug(TAG, LOG_CLASS + "compressIcon with compressionType: " + compression(compression) + " pixel format:" + format(pixelFormat) + " pixel endianness: " + endianness(pixelEndianness));

        // Checked before any buffer is made, so zero or negative sizes never reach the allocation.
        if (resource == null || width <= 0 || height <= 0) {
            Logger.logDebug(TAG, LOG_CLASS + "compressIcon detected invalid input parameters, will return empty buffer");
            return new byte[0];
        } else {
            // Upper bound of four bytes per pixel; for example, 64 by 64 gives 16384 bytes.
            int neededMaxSize = getNeededMaxSize(width, height);
            byte[] tempIconBytes = new byte[neededMaxSize];
            // The false argument turns off filtering while scaling.
            final Bitmap scaledResource = Bitmap.createScaledBitmap(resource, width, height, false);
            // The handler writes into the buffer from offset 0 and returns how many bytes it
            // wrote.
            final int compressedIconSize = compressionHandler.compressAndCopyToBuffer(scaledResource, tempIconBytes, tempIconBytes.length, 0,
                compression, pixelFormat, pixelEndianness);
            Logger.logDebug(TAG, LOG_CLASS + "compressIcon result buffer size: " + compressedIconSize);
            // Trims the buffer to that count; for example, 3000 of the 16384 bytes.
            return Arrays.copyOf(tempIconBytes, compressedIconSize);
        }
    }

    private static String compression(int compression) {
        switch (compression) {
            case 1: return "JPEG";
            case 2: return "ZLIB";
            default: return "NONE";
        }
    }

    private static String endianness(int pixelEndianness) {
        // Any value other than 1 is logged as LittleEndian.
        return pixelEndianness == 1 ? "BigEndian" : "LittleEndian";
    }

    private static String format(int format) {
        switch (format) {
            case 2: return "RGB565";
            case 3: return "ARGB8888";
            case 4: return "RGBA8888";
            default: return "UnknownFormat";
        }
    }

    private static int getNeededMaxSize(int width, int height) {
        int pixelSize = 4;
        return width * height * pixelSize;
    }
}
