package com.torvatec.connride.ui.share

import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import androidx.exifinterface.media.ExifInterface
import kotlin.math.min

/**
 * A class representing the position of pan and zoom parameters.
 *
 * @constructor Creates class instance directly. It's recommended to use methods of
 * [CREATOR] to instantiate class instead.
 * @property sourceWidth the width of the source image, in pixels.
 * @property sourceHeight the height of the source image, in pixels.
 * @property center center point of the crop view on source image coordinates.
 * @property scale the scale factor from source image to crop view.
 * @property rotation rotation of the image (0, 90, 180 or 270 degrees) to correct rotation on EXIF.
 * @property cropRect the crop rectangle in the source image coordinates.
 */
class CropPosition
/**
 * Build instances with CREATOR.create or from a Parcel. The constructor is internal.
 */
internal constructor(
    private val sourceWidth: Int,
    private val sourceHeight: Int,
    val center: PointF?,
    val scale: Float,
    val rotation: Int,
    val cropRect: RectF
) : Parcelable {
    /**
     * Create the transformation matrix to transform a bitmap with these parameters to a bitmap with
     * the specified dimensions.
     *
     * @param width the target width.
     * @param height the target height.
     * @return a matrix that transforms a bitmap given the parameters of `this` to a desired
     * `width` and `height`.
     */
    fun createMatrix(width: Float, height: Float): Matrix = when (rotation) {
        // pivot point for the rotation, null when no rotation is applied
        270 -> PointF(sourceWidth / 2f, sourceWidth / 2f)
        // Rotation pivots are in source coordinates and are applied before the rect-to-rect
        // mapping.
        180 -> PointF(sourceWidth / 2f, sourceHeight / 2f)
        90 -> PointF(sourceHeight / 2f, sourceHeight / 2f)
        else -> null
    }.let { cropCenter ->
        val target = RectF(0f, 0f, width, height)
        val m = Matrix().apply {
            // Maps cropRect onto the target, keeping its aspect ratio and centring it. Without
            // rotation, this is the whole transform.
            setRectToRect(cropRect, target, Matrix.ScaleToFit.CENTER)
        }
        if (cropCenter != null) {
            // Undoes the EXIF rotation on the source side, then turns the result back around the
            // target centre. Both are needed to keep the crop aligned.
            m.preRotate(-rotation.toFloat(), cropCenter.x, cropCenter.y)
            m.postRotate(rotation.toFloat(), width / 2f, height / 2f)
        }
        m
    }

    // The field order must match the Parcel constructor exactly. Reading a field in a different
    // order corrupts every value after it.
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeInt(sourceWidth)
        writeInt(sourceHeight)
        writeParcelable(center, flags)
        writeFloat(scale)
        writeInt(rotation)
        writeParcelable(cropRect, flags)
    }

    override fun describeContents() = 0

    // A missing cropRect falls back to an empty RectF rather than failing the read.
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readParcelable(PointF::class.java.classLoader),
        parcel.readFloat(),
        parcel.readInt(),
        parcel.readParcelable(RectF::class.java.classLoader) ?: RectF()
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is CropPosition) {
            return false
        }
        if (sourceWidth != other.sourceWidth) {
            return false
        }
        if (sourceHeight != other.sourceHeight) {
            return false
        }
        if (center != other.center) {
            return false
        }
        // Float.compareTo treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // Float.hashCode in hashCode.
        if (scale.compareTo(other.scale) != 0) {
            return false
        }
        if (rotation != other.rotation) {
            return false
        }
        if (cropRect != other.cropRect) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = sourceWidth.hashCode()
        result = 31 * result + sourceHeight.hashCode()
        result = 31 * result + (center?.hashCode() ?: 0)
        result = 31 * result + scale.hashCode()
        result = 31 * result + rotation.hashCode()
        result = 31 * result + cropRect.hashCode()
        return result
    }

    override fun toString(): String {
        return "CropPosition(sourceWidth=$sourceWidth, sourceHeight=$sourceHeight, center=$center, scale=$scale, rotation=$rotation, cropRect=$cropRect)"
    }

    /**
     * A creator for instances of [CropPosition] parcels.
     */
    companion object CREATOR : Parcelable.Creator<CropPosition> {
        override fun createFromParcel(parcel: Parcel): CropPosition {
            return CropPosition(parcel)
        }

        override fun newArray(size: Int): Array<CropPosition?> = arrayOfNulls(size)

        /**
         * Create a crop position covering the centered square of the given size, no pan and no zoom.
         */
        fun create(width: Int, height: Int, resourceUri: Uri? = null): CropPosition {
            // Only the rotation from EXIF is kept. Without a uri the rotation is 0.
            val rotation = getExifValues(resourceUri).first
            // For example, 400x300 gives a radius of 150, a centre of (200, 150) and a cropRect of
            // (50, 0, 350, 300).
            val radius = min(width, height) / 2f
            val center = PointF(width / 2f, height / 2f)
            val cropRect = RectF(
                center.x - radius,
                center.y - radius,
                center.x + radius,
                center.y + radius
            )
            return CropPosition(
                sourceWidth = width,
                sourceHeight = height,
                center = center,
                scale = 1f,
                rotation = rotation,
                cropRect = cropRect
            )
        }

        private fun rotationFromExif(orientation: Int): Int = when (orientation) {
            // The mirrored orientations map to their rotation part here. The mirroring itself is
            // reported as -1 by scaleFromExif.
            ExifInterface.ORIENTATION_ROTATE_90, ExifInterface.ORIENTATION_TRANSPOSE -> {
                90
            }
            ExifInterface.ORIENTATION_ROTATE_180, ExifInterface.ORIENTATION_FLIP_VERTICAL -> {
                180
            }
            ExifInterface.ORIENTATION_ROTATE_270, ExifInterface.ORIENTATION_TRANSVERSE -> {
                270
            }
            else -> 0
        }

        private fun scaleFromExif(orientation: Int): Int = when (orientation) {
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL, ExifInterface.ORIENTATION_TRANSVERSE, ExifInterface.ORIENTATION_FLIP_VERTICAL, ExifInterface.ORIENTATION_TRANSPOSE -> {
                -1
            }
            else -> 1
        }

        /**
         * @return The rotation and scaling applied based on EXIF rotation information.
         */
        private fun getExifValues(resourceUri: Uri?): Pair<Int, Int> {
            val path = resourceUri?.path
            // A null uri or path, or a missing tag, falls back to orientation 1, which gives
            // rotation 0 and scale 1.
            val orientation = path?.let {
                val location = ExifInterface(it)
                location.getAttributeInt("Orientation", 1)
            } ?: 1
            val rotation = rotationFromExif(orientation)
            val scale = scaleFromExif(orientation)
            return Pair(rotation, scale)
        }
    }
}
