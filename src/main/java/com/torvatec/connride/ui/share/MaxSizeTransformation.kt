/*
 * Shrinks oversized Picasso bitmaps: if either side is over 1080, the result is exactly 1080 by
 * 1080 and the source is recycled. Smaller images pass through unchanged.
 */
package com.torvatec.connride.ui.share

import android.graphics.Bitmap
import com.squareup.picasso.Transformation

class MaxSizeTransformation : Transformation {
    override fun key() = "SHARING_ENSURE_MAX_SIZE"
    private val MAX_SIZE = 1080

    override fun transform(source: Bitmap): Bitmap {
        return if (source.width > MAX_SIZE || source.height > MAX_SIZE) {
            Bitmap.createScaledBitmap(source, MAX_SIZE, MAX_SIZE, true).also {
                source.recycle()
            }
        } else {
            source
        }
    }
}
