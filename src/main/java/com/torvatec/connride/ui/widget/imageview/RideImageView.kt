package com.torvatec.connride.ui.widget.imageview

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView

class RideImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    init {
        // MATRIX is required for the imageMatrix set in setFrame to take effect.
        scaleType = ImageView.ScaleType.MATRIX
    }

    /**
     * The matrix is recomputed on every layout, before super.setFrame applies the new bounds.
     */
    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        val drawable = drawable ?: return super.setFrame(l, t, r, b)

        // We want to apply a fill-width scaling...
        val dWidth = drawable.intrinsicWidth
        val dHeight = drawable.intrinsicHeight

        val theMatrix = imageMatrix

        // scale so that it fills the full width of the container...
        val scaleRatio: Float = (r - l).toFloat() / dWidth
        // Pivot at 0,0 keeps the left edge at the container's left.
        theMatrix.setScale(scaleRatio, scaleRatio, 0f, 0f)

        // Check that, after scaling and aligning to the top/left corner,
        // the image bottom is above the bottom of the container and offset accordingly
        val scaledHeight: Float = dHeight * scaleRatio
        val containerHeight: Float = (b - t).toFloat()
        // Example: a 540x400 drawable in a 1080x1000 frame gives scale 2 and height 800, so it
        // moves down 200. A taller image stays top-aligned and its bottom is cut off.
        if (scaledHeight < containerHeight) {
            val deltaY = containerHeight - scaledHeight
            theMatrix.postTranslate(0f, deltaY)
        }

        // And apply the changes
        imageMatrix = theMatrix

        return super.setFrame(l, t, r, b)
    }
}
