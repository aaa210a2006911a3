/*
 * Renders the cropRect region of a CropPosition into a bitmap of that rectangle's size by drawing
 * the source through the position's matrix. Without a position it falls back to the centred square
 * of the source.
 */
package com.torvatec.connride.ui.share

import android.graphics.Bitmap
import android.graphics.Canvas
import com.squareup.picasso.Transformation
import kotlin.math.roundToInt

class CropTransformation(private val cropPosition: CropPosition?) : Transformation {

    override fun key() = "SHARING_CROP"

    override fun transform(source: Bitmap): Bitmap {
        // With no Uri, no EXIF is read, so the fallback has rotation 0: a 400x300 source yields
        // cropRect (50, 0, 350, 300) and a 300x300 result.
        val position = cropPosition ?: CropPosition.create(source.width, source.height)
        val result = Bitmap.createBitmap(
            position.cropRect.width().roundToInt(),
            position.cropRect.height().roundToInt(),
            source.config ?: Bitmap.Config.ARGB_8888
        ).also { result ->
            val canvas = Canvas(result)
            val matrix = position.createMatrix(position.cropRect.width(), position.cropRect.height())
            canvas.drawBitmap(source, matrix, null)
            source.recycle()
        }
        return result
    }
}
