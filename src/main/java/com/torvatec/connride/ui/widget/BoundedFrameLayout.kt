/*
 * Limits a FrameLayout's measured size to a maximum width and height read from its layout
 * attributes. The constructor reads the bounds once. onMeasure then shrinks only the size in each
 * incoming measure spec, keeps its mode, and lets FrameLayout measure with the adjusted specs. A
 * bound of zero, the default, leaves that dimension unlimited.
 */
package com.torvatec.connride.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.torvatec.connride.Styleable

/**
 * A [FrameLayout] that limits the measured size to be a maximum of the configured
 * bounds.
 */
class BoundedFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    private var maxWidth = 0
    private var maxHeight = 0

    init {
        val array = context.obtainStyledAttributes(attrs, Styleable.BoundedFrameLayout)
        maxWidth = array.getDimensionPixelSize(Styleable.BoundedFrameLayout_maxWidth, 0)
        maxHeight = array.getDimensionPixelSize(Styleable.BoundedFrameLayout_maxHeight, 0)
        // Recycling after both reads returns the TypedArray to the framework; it must not be read
        // afterwards.
        array.recycle()
    }

    /**
     * With maxWidth 600, an AT_MOST 1080 spec becomes AT_MOST 600 and an EXACTLY 1080 spec becomes
     * EXACTLY 600, while a request of 500 passes through unchanged.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        var width = widthMeasureSpec
        var height = heightMeasureSpec

        val requestedWidth = MeasureSpec.getSize(widthMeasureSpec)
        if (maxWidth > 0 && requestedWidth > maxWidth) {
            val widthMode = MeasureSpec.getMode(widthMeasureSpec)
            width = MeasureSpec.makeMeasureSpec(maxWidth, widthMode)
        }

        val requestedHeight = MeasureSpec.getSize(heightMeasureSpec)
        if (maxHeight > 0 && requestedHeight > maxHeight) {
            val heightMode = MeasureSpec.getMode(heightMeasureSpec)
            height = MeasureSpec.makeMeasureSpec(maxHeight, heightMode)
        }

        super.onMeasure(width, height)
    }

}
