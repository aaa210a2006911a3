/*
 * Lets a ConstraintLayout sit among a panel's compressible children while never compressing: it
 * reports its measured height as the expanded height and ignores slide offsets.
 */
package com.torvatec.connride.ui.trip.details

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.torvatec.connride.ui.map.panel.CompressibleChild

/**
 * [ConstraintLayout] that acts as a [CompressibleChild].
 */
class CompressibleConstraintLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), CompressibleChild {
    override fun isCompressible(): Boolean = false

    /**
     * Only stores the value given to setCompressed; nothing here reads it for measuring or layout,
     * so the height stays the same.
     */
    private var compressed: Boolean = false

    override fun isCompressed(): Boolean = compressed

    override fun setCompressed(compressed: Boolean) {
        this.compressed = compressed
    }

    override fun getExpandedHeight(): Int = measuredHeight

    override fun getCompressedHeight(): Int = -1

    override fun onSlide(slideOffset: Int) {
        // No modifications.
    }
}
