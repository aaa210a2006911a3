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
    /**
     * Never compressible; reported height is always the last measured height, which is 0 before
     * the first measure pass.
     */
    override val isCompressible: Boolean
        get() = false

    override var isCompressed: Boolean = false

    override val expandedHeight: Int
        get() = measuredHeight

    override val compressedHeight: Int
        get() = -1

    override fun onSlide(slideOffset: Int) {
        // No modifications.
    }
}
