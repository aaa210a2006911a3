package com.torvatec.connride.feature.dirc.utils.picture

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.exifinterface.media.ExifInterface
import java.io.File
import kotlin.math.sqrt

object ThumbnailExporter {
    private const val MAX_PIXELS = 1024 * 1024
    private const val THUMBNAIL_QUALITY = 40
    // what the thumbnail keeps of the original: where and when it was taken, and which way up it is
    private val EXIF_TAGS = listOf(
        ExifInterface.TAG_DATETIME, ExifInterface.TAG_DATETIME_ORIGINAL, ExifInterface.TAG_ORIENTATION,
        ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF, ExifInterface.TAG_GPS_LONGITUDE,
        ExifInterface.TAG_GPS_LONGITUDE_REF, ExifInterface.TAG_GPS_ALTITUDE, ExifInterface.TAG_GPS_ALTITUDE_REF,
        ExifInterface.TAG_GPS_DATESTAMP, ExifInterface.TAG_GPS_TIMESTAMP
    )

    /**
     * Export a compressed thumbnail of the original jpg image on the filesystem
     *
     * This method will return the thumbnail [File] on success or returns `null`
     * if no thumbnail file could be generated.
     *
     * @param path the absolute file path to the original file to generate
     * the thumbnail for
     * @param newFile the target file to write the thumbnail into
     * @return the thumbnail [File] or `null` if no thumbnail could be generated
     */
    fun exportThumbnail(path: String, newFile: File): File? {
        val originalFile = File(path)
        if (!originalFile.exists()) {
            return null
        }
        // Null when the file cannot be decoded as an image; no thumbnail file is written then.
        var bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options()) ?: return null
        bitmap = scaleToMaxPixels(bitmap)
        // Save the scaled bitmap to the thumbnail location
        newFile.outputStream().use {
            bitmap.compress(
                Bitmap.CompressFormat.JPEG,
                THUMBNAIL_QUALITY,
                it
            )
        }
        // Set some specific EXIF tags
        copyExifTags(newFile, originalFile, bitmap.width, bitmap.height)
        // Return the thumbnail file on success
        return newFile
    }

    /**
     * Copies some selected EXIF tags from the [originalFile] to the [thumbnailWriteFile].
     *
     * @param thumbnailWriteFile the file to write the EXIF tags into
     * @param originalFile the file to get the EXIF tags from
     * @param width the actual width of the thumbnail to write into its EXIF tags
     * @param height the actual height of the thumbnail to write into its EXIF tags
     */
    private fun copyExifTags(
        thumbnailWriteFile: File,
        originalFile: File,
        width: Int,
        height: Int
    ) {
        val oldTags = ExifInterface(originalFile.absolutePath)
        val newTags = ExifInterface(thumbnailWriteFile.absolutePath)
        EXIF_TAGS.forEach { tag ->
            val value = oldTags.getAttribute(tag)
            if (value != null) {
                newTags.setAttribute(tag, value);
            }
        }
        // Written after the copy so the thumbnail's own dimensions replace any copied from the
        // original.
        newTags.setAttribute("ImageLength", height.toString())
        newTags.setAttribute("ImageWidth", width.toString())
        newTags.saveAttributes()
    }

    /**
     * Scales the given [originalBitmap] to the given [maxPixels].
     *
     * @param originalBitmap bitmap to scale
     * @param maxPixels the maximum number of pixels of the scaled bitmap
     * @return the bitmap with the size below [maxPixels]
     */
    private fun scaleToMaxPixels(
        originalBitmap: Bitmap,
        maxPixels: Int = MAX_PIXELS
    ): Bitmap {
        return if (originalBitmap.height * originalBitmap.width > maxPixels) {
            val ratio: Double = originalBitmap.height.toDouble() / originalBitmap.width.toDouble()
            // Solves h * w = maxPixels with h / w = ratio and truncates both results, so the
            // product stays at or below maxPixels. Example: 4000 x 3000 gives ratio 0.75, height
            // 886, width 1181, 1,046,366 pixels.
            val targetHeight = sqrt(maxPixels * ratio).toInt()
            val targetWidth = (targetHeight / ratio).toInt()
            Bitmap.createScaledBitmap(
                originalBitmap,
                targetWidth,
                targetHeight,
                true
            )
        } else {
            // Images at or below the limit are returned as they are and are never upscaled.
            originalBitmap
        }
    }
}
