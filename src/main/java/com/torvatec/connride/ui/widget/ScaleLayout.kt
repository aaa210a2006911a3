/*
 * Draws each child stretched to this layout's measured size by scaling the canvas by the ratio of
 * sizes; for example, a 100x50 child in a 200x200 layout is drawn at 2x width and 4x height.
 */
package com.torvatec.connride.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * A custom frame layout that scales its children to its bounds according to their measured width and height.
 */
class ScaleLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    override fun drawChild(canvas: Canvas, child: View, drawingTime: Long): Boolean {
        canvas.save()
        // A child measured at zero width or height keeps scale 1 on that axis, so there is no
        // division by zero.
        val scaleX = if (child.measuredWidth > 0) (measuredWidth.toFloat() / child.measuredWidth.toFloat()) else 1f
        val scaleY = if (child.measuredHeight > 0) (measuredHeight.toFloat() / child.measuredHeight.toFloat()) else 1f
        canvas.scale(scaleX, scaleY, 0f, 0f)
        val result = super.drawChild(canvas, child, drawingTime)
        // Restoring undoes the scale so the next child starts unscaled.
        canvas.restore()
        return result
    }
}
