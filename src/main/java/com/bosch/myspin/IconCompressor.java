/*
 * Scales a bitmap to a target size and hands it to the native compression handler, returning only
 * the bytes the compressor reports as written. Invalid input yields an empty array instead of an
 * exception.
 */
package com.bosch.myspin;

import android.graphics.Bitmap;

import com.bosch.myspin.serversdk.compression.NativeCompressionHandler;
import com.bosch.myspin.serversdk.utils.Logger;

import java.util.Arrays;

class IconCompressor {

    private static final Logger.LogComponent logComponent =
            Logger.LogComponent.DeepHMIIntegration;

    private final NativeCompressionHandler compressor;

    public IconCompressor() {
        compressor = NativeCompressionHandler.getInstance();
    }

    /**
     * The icon is first scaled to iconWidth x iconHeight with filtering off, and that scaled copy,
     * not the original, is what gets compressed.
     */
    byte[] compressIcon(Bitmap icon, int iconWidth, int iconHeight,
                        int compressionType, int nativePixelFormat, int nativePixelEndianness) {

        Logger.logDebug(logComponent, "IconCompressor/compressIcon with compressionType: " +
                (compressionType == 1 ?
                        "JPEG" : compressionType == 2 ? "ZLIB" : "NONE") +
                " pixel format:" +
                (nativePixelFormat == 2 ?
                        "RGB565" : nativePixelFormat == 3 ?
                        "ARGB8888" : nativePixelFormat == 4 ?
                        "RGBA8888" : "UnknownFormat") +
                " pixel endianness: " + (nativePixelEndianness == 1 ?
                "BigEndian" : "LittleEndian"));
        //Check if the input is ok
        if (icon == null || iconWidth <= 0 || iconHeight <= 0) {
            Logger.logDebug(logComponent, "IconCompressor/compressIcon detected invalid " +
                    "input parameters, will return " +
                    "empty buffer");
            // A null icon or a non-positive dimension returns a zero-length array rather than
            // throwing.
            return new byte[0];
        }

        //Allocate a new buffer
        final int bufferSize = iconWidth * iconHeight * 4;
        // Four bytes per pixel, the size of one 32-bit pixel; a 48x48 icon gets a 9216-byte output
        // buffer.
        final byte[] iconData = new byte[bufferSize];

        //Scale the input icon to the desired size
        Bitmap iconToCompress = Bitmap.createScaledBitmap(icon, iconWidth, iconHeight, false);

        //Compress the bitmap data
        final int resultSize = compressor.compress(iconToCompress, iconData, bufferSize,
                0, compressionType, nativePixelFormat, nativePixelEndianness);
        Logger.logDebug(logComponent,
                "IconCompressor/compressIcon result buffer size: " + resultSize);
        // The value returned by compress is treated as the count of valid bytes, and copyOf trims
        // the oversized buffer to that length.
        return Arrays.copyOf(iconData, resultSize);
    }
}
