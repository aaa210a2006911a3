package com.torvatec.connride.navigation.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.FontRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.res.ResourcesCompat
import kotlin.math.max
import kotlin.math.roundToInt

object MarkerBitmaps {

    /**
     * Create a bitmap to be used as the marker image with the specified [context] and from the given
     * [resId] drawable resources. You can set the height by passing in [height] and additional label
     * information by specifying a [label], its color [labelColor], its size [textSizeFactor], its
     * vertical position within the marker bitmap by [textVerticalPosition] (0f is the top, 1f is the
     * bottom) and an optional [typefaceResId]. If no [height] is given, the height of the image
     * resource is used.
     */
    @JvmStatic
    @JvmOverloads
    fun createMarkerBitmap(
        context: Context,
        @DrawableRes resId: Int,
        height: Int? = null,
        label: String? = null,
        @ColorInt labelColor: Int = Color.BLACK,
        @FontRes typefaceResId: Int = 0,
        textVerticalPosition: Float = 0.5f,
        textSizeFactor: Float = 0.5f
    ): Bitmap? {
        var bitmap = loadBitmap(context, resId) ?: return null
        // A null height falls back to the image height. A height of zero or less skips resizing.
        val markerHeight = height ?: bitmap.height
        // First step: Resize the bitmap if necessary, but keep the aspect ratio.
        if (markerHeight > 0) {
            val maxDimension = max(bitmap.width, bitmap.height)
            // The longer side is scaled to markerHeight. For example, a 200x100 image with height
            // 50 gives ratio 0.25 and a 50x25 bitmap.
            val ratio = markerHeight / maxDimension.toFloat()
            val resizedWidth = (bitmap.width * ratio).roundToInt()
            val resizedHeight = (bitmap.height * ratio).roundToInt()
            bitmap = Bitmap.createScaledBitmap(bitmap, resizedWidth, resizedHeight, true) ?: return null
        }
        // Second step: Write the text label, if any, onto the resized bitmap.
        if (!label.isNullOrBlank()) {
            // Drawing through a Canvas needs a mutable bitmap. The copy also keeps the label off
            // the bitmap that was loaded from the resource.
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
            val canvas = Canvas(bitmap)
            val paint = Paint().apply {
                color = labelColor
                // Assume a square marker with a square label.
                textSize = canvas.width * textSizeFactor
                textAlign = Paint.Align.CENTER
                // Resource id 0 means no custom font, so the default typeface is kept.
                typefaceResId.takeIf { it != 0 }?.let {
                    typeface = ResourcesCompat.getFont(context, it)
                }
            }
            val xPos = canvas.width / 2f
            // The baseline is shifted so the text is centred on the target line. Ascent is
            // negative, so for example ascent -30 and descent 8 move the baseline 11 px down.
            val yPos = (canvas.height * textVerticalPosition) - (paint.descent() + paint.ascent()) / 2f
            canvas.drawText(label, xPos, yPos, paint)
        }
        return bitmap
    }

    /**
     * Load a drawable and convert it into a bitmap if necessary.
     */
    @JvmStatic
    fun loadBitmap(context: Context, @DrawableRes resId: Int): Bitmap? {
        return AppCompatResources.getDrawable(context, resId)?.let {
            (it as? BitmapDrawable)?.bitmap ?: drawableToBitmap(it)
        }
    }

    /**
     * Converts a drawable into a bitmap.
     */
    @JvmStatic
    fun drawableToBitmap(drawable: Drawable): Bitmap {
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // A drawable paints into its bounds, so they must be set to the canvas size before
        // drawing.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }
}
