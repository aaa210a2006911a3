/*
 * Receives a bitmap Picasso has loaded and writes it compressed to a fixed file, as JPEG at
 * quality 95 unless told otherwise. The listener hears once per load: the file on success, or null
 * when loading failed or writing threw an IOException.
 */
package com.torvatec.connride.ui.share

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import org.apache.commons.io.FileUtils

class FileSaveTarget(
    private val outputFile: File,
    private val compressionFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG,
    private val compressionQuality: Int = 95,
    private val listener: ((File?) -> Unit)?
) : Target {
    override fun onBitmapFailed(e: Exception, errorDrawable: Drawable?) {
        listener?.invoke(null)
    }

    override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
        try {
            FileUtils.touch(outputFile)
            // use closes the stream even when compress throws.
            FileOutputStream(outputFile).use {
                bitmap.compress(compressionFormat, compressionQuality, it)
            }
        } catch (e: IOException) {
            listener?.invoke(null)
            // Returning here keeps the listener from also being called with the file.
            return
        }
        listener?.invoke(outputFile)
    }

    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
    }
}
