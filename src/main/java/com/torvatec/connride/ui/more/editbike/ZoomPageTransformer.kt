/*
 * Shrinks side-view images as their pages move away from the centre of a ViewPager, anchoring the
 * scale at the edge nearest the centre.
 */
package com.torvatec.connride.ui.more.editbike

import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.viewpager.widget.ViewPager
import com.torvatec.connride.databinding.ItemSideViewBinding
import kotlin.math.abs

class ZoomPageTransformer : ViewPager.PageTransformer {

    override fun transformPage(view: View, position: Float) {
        // Views without an ItemSideViewBinding or without an image are left untouched.
        DataBindingUtil.getBinding<ItemSideViewBinding>(view)?.run {
            bikeImage?.apply {
                // Position 0 gives 1, 0.5 gives about 0.67 and 1 gives about 0.33.
                val scaleValue: Float = 1 - abs(position) / 1.5f

                // A page left of centre scales toward its right edge, and a page right of centre
                // toward its left edge.
                pivotX = when {
                    position < 0f -> width.toFloat()
                    position > 0f -> 0f
                    else -> width * 0.5f
                }
                pivotY = height * 0.5f
                scaleX = scaleValue
                scaleY = scaleValue
            }
        }
    }

}
