/*
 * A RelativeLayout that acts as a CompressibleChild by passing each call on to an optional inner
 * compressibleChild. With no delegate set, it reports itself as neither compressed nor
 * compressible, and returns its current height as both the compressed and the expanded height.
 */
package com.torvatec.connride.ui.map.panel

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.torvatec.connride.ui.binding.setLayoutHeight

class CompressibleRelativeLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), CompressibleChild {

    /**
     * Each assignment, including null, also puts the layout's height back to WRAP_CONTENT, which
     * drops any height set earlier.
     */
    var compressibleChild: CompressibleChild? = null
        set(newValue) {
            field = newValue
            resetHeight()
        }

    private fun resetHeight() {
        setLayoutHeight(this, LayoutParams.WRAP_CONTENT)
    }

    override fun onSlide(offset: Int) {
        compressibleChild?.onSlide(offset)
    }

    override fun isCompressed(): Boolean
        = compressibleChild?.isCompressed() ?: false

    /**
     * Without a delegate, the compressed and expanded heights both equal the current measured
     * height, so there is no difference to slide through.
     */
    override fun getCompressedHeight(): Int
        = compressibleChild?.getCompressedHeight() ?: height

    override fun getExpandedHeight(): Int
        = compressibleChild?.getExpandedHeight() ?: height

    override fun isCompressible(): Boolean
        = compressibleChild?.isCompressible() ?: false

    /**
     * With no delegate this does nothing, so isCompressed stays false.
     */
    override fun setCompressed(compressed: Boolean) {
        compressibleChild?.setCompressed(compressed)
    }
}
