package com.torvatec.connride.utils

import androidx.appcompat.content.res.AppCompatResources
import android.annotation.TargetApi
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.annotation.DrawableRes
import com.torvatec.connride.R
import org.apache.commons.io.FileUtils
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object ImageUtil {
    @JvmStatic
    fun drawableToBitmap(context: Context, @DrawableRes drawableResId: Int): Bitmap? {
        val drawable = AppCompatResources.getDrawable(context, drawableResId)

        // A null drawable yields null instead of a bitmap.
        if (drawable == null) {
            return null
        }

        // The bitmap takes the drawable's intrinsic size; createBitmap throws if either dimension
        // is not positive.
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        // Bounds must cover the whole canvas, otherwise the drawable draws into its current
        // bounds, which default to empty.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)

        return bitmap
    }

    /**
     * JvmOverloads gives Java callers a variant without the id, which then defaults to the end
     * flag.
     */
    @JvmStatic
    @JvmOverloads
    fun decodeBitmapResource(context: Context, @DrawableRes drawableResId: Int = R.drawable.route_stop_end_flag): Bitmap? = BitmapFactory.decodeResource(context.resources, drawableResId)

    /**
     * Copies the image at [sourceUri] into the shared pictures collection using [MediaStore]
     * (Android 10 and newer). Needs no storage permission.
     */
    @TargetApi(Build.VERSION_CODES.Q)
    private fun saveImageToMediaStore(context: Context, sourceUri: Uri, filename: String): Boolean {
        val resolver = context.contentResolver

        // Get the mime type of the file to save, also check if it is really an image.
        val mimeType = resolver.getType(sourceUri)
        // A null type also fails this check, because null is not equal to true.
        if (mimeType?.startsWith("image/") != true) {
            ImageUtilLogger.logger.warning("Not an image, abort saving: uri=$sourceUri, type=$mimeType")
            return false
        }

        val existingFileContentValues = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, filename)
            put(MediaStore.Images.Media.MIME_TYPE, mimeType)
            // IS_PENDING hides the entry from other apps until the copy has finished and the flag
            // is cleared.
            put(MediaStore.Images.Media.IS_PENDING, 1)
        }

        val newImageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, existingFileContentValues)
        if (newImageUri == null) {
            ImageUtilLogger.logger.warning("Could not insert new content: uri=$sourceUri")
            return false
        }

        // Copy the source into the new entry; a stream that cannot be opened counts as failure.
        val copySizeBytes = try {
            resolver.openInputStream(sourceUri)?.use { inStream ->
                resolver.openOutputStream(newImageUri)?.use { outStream ->
                    inStream.copyTo(outStream)
                }
            } ?: -1L
        } catch (e: IOException) {
            ImageUtilLogger.logger.warning("Could not copy file: $e")

            -1L
        }

        // An empty source copies 0 bytes and is treated as a failure too, so its entry is deleted.
        if (copySizeBytes > 0) {
            // If successful: remove the pending flag.
            existingFileContentValues.clear()
            existingFileContentValues.put(MediaStore.Images.Media.IS_PENDING, 0)
            resolver.update(newImageUri, existingFileContentValues, null, null)
        } else {
            ImageUtilLogger.logger.warning("Could not copy image to new location: uri=$sourceUri")

            // If failed remove the new entry again.
            resolver.delete(newImageUri, null, null)
        }

        return copySizeBytes > 0
    }

    /**
     * Copies the image at [sourceUri] into the public pictures directory (Android before 10).
     * Requires the [android.Manifest.permission.WRITE_EXTERNAL_STORAGE] permission.
     */
    private fun saveImageToLegacyStorage(context: Context, sourceUri: Uri, filename: String): Boolean {
        // Exit early if we don't have write permissions for external storage.
        if (context.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ImageUtilLogger.logger.warning("Could not save image, missing permission: uri=$sourceUri")
            return false
        }

        // Public pictures directory to save the image to.
        val picturesPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        val newImageFile = File(picturesPath, filename)

        // The stream is opened before the use block so that a null stream can be logged separately
        // from an IOException.
        val inputStream = try {
            context.contentResolver.openInputStream(sourceUri)
        } catch (e: IOException) {
            ImageUtilLogger.logger.warning("Could not save image: $e")

            return false
        }

        if (inputStream == null) {
            ImageUtilLogger.logger.warning("Could not open stream: uri=$sourceUri")

            return false
        }

        try {
            inputStream.use { inputStream ->
                FileUtils.copyInputStreamToFile(inputStream, newImageFile)
            }
        } catch (e: IOException) {
            ImageUtilLogger.logger.warning("Could not save image: $e")

            return false
        }

        // Mark the file as visible for other applications (image viewer, ...).
        context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newImageFile)))

        return true
    }

    /**
     * Saves the image at [sourceUri] to the device's pictures. Uses [MediaStore] where possible to
     * avoid the [android.Manifest.permission.WRITE_EXTERNAL_STORAGE] permission.
     */
    fun saveImage(context: Context, sourceUri: Uri): Boolean {
        // Fall back to a timestamp if the URI has no file name.
        val filename = sourceUri.lastPathSegment ?: SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())

        // Scoped storage applies from Android 10 on; older versions write the file directly and
        // need the storage permission.
        val success: Boolean = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
            saveImageToLegacyStorage(context, sourceUri, filename)
        else
            saveImageToMediaStore(context, sourceUri, filename)

        if (!success)
            ImageUtilLogger.logger.warning("Could not save image: uri=$sourceUri")

        return success
    }
}
