/*
 * Cuts the centred square out of a Picasso bitmap and paints it through an anti-aliased circular
 * mask onto a new bitmap, so only the inscribed disc is drawn. The source and the cropped square
 * are both recycled once used.
 */
package com.torvatec.connride.ui.share

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import com.squareup.picasso.Transformation

class CircleCropTransformation : Transformation {
    override fun key() = "circle"

    override fun transform(source: Bitmap): Bitmap {
        // A 400x300 source gives diameter 300 and a crop starting at (50, 0).
        val diameter = source.width.coerceAtMost(source.height)
        val resizedSource = Bitmap.createBitmap(
            source,
            (source.width - diameter) / 2,
            (source.height - diameter) / 2,
            diameter,
            diameter
        ).also {
            // createBitmap can hand back the source itself when the square is the whole image;
            // recycling it then would free pixels still needed below.
            if (it != source) {
                source.recycle()
            }
        }
        val output = Bitmap.createBitmap(diameter, diameter, resizedSource.config ?: Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint().apply {
            shader = BitmapShader(resizedSource, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            isAntiAlias = true
        }
        val radius = diameter / 2f
        canvas.drawCircle(radius, radius, radius, paint)
        resizedSource.recycle()
        return output
    }
}
