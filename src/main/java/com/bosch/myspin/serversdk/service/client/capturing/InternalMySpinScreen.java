/*
 * Describes one remote screen's resolution, physical size, row count, density scale, pixel format,
 * endianness and compression type. Values can only be set through the nested Builder, which writes
 * straight into a single hidden instance and hands it out from build() once every field holds a
 * valid value. Equality and hashing cover all eight fields, and the pixel density is computed on
 * demand from the resolution and the physical size.
 */
package com.bosch.myspin.serversdk.service.client.capturing;

import android.util.Size;

import com.bosch.myspin.serversdk.MySpinScreen;

import java.util.Objects;

final class InternalMySpinScreen implements MySpinScreen {
    /**
     * An id equal to this marks the default screen in isDefault().
     */
    public static final int DEFAULT_SCREEN_ID = 0;
    /**
     * Starts at -1 so build() rejects a screen whose id was never set, while 0 is still accepted
     * as a real id.
     */
    private int id = -1;
    private Size resolution;
    private Size physicalSize;
    /**
     * Like densityScale below, the -1 start fails the positive check in build() unless a setter
     * replaced it.
     */
    private int rowCount = -1;
    private float densityScale = -1;
    /**
     * These three start at 0, which build() rejects, so each must be set to a positive value
     * before building.
     */
    private int pixelFormat;
    private int pixelEndianness;
    private int selectedCompressionType;

    private InternalMySpinScreen() {
        // private object creation
    }

    static class Builder {

        /**
         * Setters mutate this one object, and build() returns it rather than a copy.
         */
        private final InternalMySpinScreen mySpinScreen = new InternalMySpinScreen();

        public InternalMySpinScreen build() {
            // Any missing or non-positive field aborts the build; for example, setting everything
            // but calling setLayoutRowCount(0) throws here.
            if (mySpinScreen.id < 0
                    || mySpinScreen.resolution == null
                    || mySpinScreen.physicalSize == null
                    || mySpinScreen.rowCount <= 0
                    || mySpinScreen.densityScale <= 0
                    || mySpinScreen.pixelFormat <= 0
                    || mySpinScreen.pixelEndianness <= 0
                    || mySpinScreen.selectedCompressionType <= 0) {
                throw new IllegalArgumentException("InternalMySpinScreen does not contain all needed information");
            }
            return mySpinScreen;
        }

        Builder setDensityScale(float densityScale) {
            mySpinScreen.densityScale = densityScale;
            return this;
        }

        Builder setId(int id) {
            mySpinScreen.id = id;
            return this;
        }

        Builder setLayoutRowCount(int layoutRowCount) {
            mySpinScreen.rowCount = layoutRowCount;
            return this;
        }

        Builder setPhysicalSize(int width, int height) {
            mySpinScreen.physicalSize = new Size(width, height);
            return this;
        }

        Builder setPixelEndianness(int endianness) {
            mySpinScreen.pixelEndianness = endianness;
            return this;
        }

        Builder setPixelFormat(int pixelFormat) {
            mySpinScreen.pixelFormat = pixelFormat;
            return this;
        }

        Builder setResolution(int width, int height) {
            mySpinScreen.resolution = new Size(width, height);
            return this;
        }

        Builder setSelectedCompressionType(int compressionType) {
            mySpinScreen.selectedCompressionType = compressionType;
            return this;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof InternalMySpinScreen)) {
            return false;
        }
        InternalMySpinScreen that = (InternalMySpinScreen) o;
        // Calling equals on the two sizes cannot hit null for built instances, because build()
        // requires both to be set.
        return id == that.id
                && rowCount == that.rowCount
                && Float.compare(densityScale, that.densityScale) == 0
                && pixelFormat == that.pixelFormat
                && pixelEndianness == that.pixelEndianness
                && selectedCompressionType == that.selectedCompressionType
                && resolution.equals(that.resolution)
                && physicalSize.equals(that.physicalSize);
    }

    @Override
    public int getDensity() {
        // Derived on every call from the pixel width and height together with the physical width
        // and height, so it is not stored.
        return com.bosch.myspin.serversdk.utils.Utils
                .calculateDensity(resolution.getWidth(), resolution.getHeight(), physicalSize.getWidth(), physicalSize
                        .getHeight());
    }

    @Override
    public float getDensityScaleFactor() {
        return densityScale;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public int getLayoutRowCount() {
        return rowCount;
    }

    @Override
    public Size getPhysicalSize() {
        return physicalSize;
    }

    int getPixelEndianness() {
        return pixelEndianness;
    }

    int getPixelFormat() {
        return pixelFormat;
    }

    @Override
    public Size getResolution() {
        return resolution;
    }

    int getSelectedCompressionType() {
        return selectedCompressionType;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal screens always produce the same
        // hash.
        return Objects.hash(id,
                resolution,
                physicalSize,
                rowCount,
                densityScale,
                pixelFormat,
                pixelEndianness,
                selectedCompressionType);
    }

    @Override
    public boolean isDefault() {
        // True only when the id is exactly 0; any other non-negative id is a secondary screen.
        return id == DEFAULT_SCREEN_ID;
    }

    @Override
    public String toString() {
        return "InternalMySpinScreen{" +
                "id=" + id +
                ", screenResolution=" + resolution +
                ", physicalSize=" + physicalSize +
                ", rowCount=" + rowCount +
                ", pixelFormat=" + pixelFormat +
                ", pixelEndianness=" + pixelEndianness +
                ", selectedCompressionType=" + selectedCompressionType + '}';
    }
}
