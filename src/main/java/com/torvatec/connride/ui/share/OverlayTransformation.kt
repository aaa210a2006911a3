/*
 * Draws a view on top of a Picasso bitmap in place and returns the same bitmap rather than a copy,
 * so there is nothing to recycle.
 */
package com.torvatec.connride.ui.share

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.squareup.picasso.Transformation

class OverlayTransformation(private val overlayView: View) : Transformation {
    override fun key() = "SHARING_OVERLAY"

    override fun transform(source: Bitmap): Bitmap {
        // The view is measured to exactly the bitmap's size and laid out before drawing; without
        // both steps it would draw at zero or stale dimensions.
        overlayView.measure(
            View.MeasureSpec.makeMeasureSpec(source.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(source.height, View.MeasureSpec.EXACTLY)
        )
        overlayView.layout(0, 0, overlayView.getMeasuredWidth(), overlayView.getMeasuredHeight())
        val canvas = Canvas(source)
        overlayView.draw(canvas)
        return source
    }
}
