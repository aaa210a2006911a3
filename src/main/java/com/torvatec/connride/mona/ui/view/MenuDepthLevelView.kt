/*
 * Shows a menu depth as a row of up to three indicator icons, rebuilt from scratch on each
 * setMenuLevel call, with only the last icon drawn as enabled.
 */
package com.torvatec.connride.mona.ui.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.torvatec.connride.feature.mona.R

class MenuDepthLevelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val tint: ColorStateList? = ContextCompat.getColorStateList(context, R.color.menu_depth_level_tint)

    init {
        orientation = HORIZONTAL

        if (isInEditMode) {
            setMenuLevel(2)
        }
    }

    fun setMenuLevel(level: Int) {
        removeAllViews()

        // Negative levels count by their magnitude and anything above 3 is capped, so -5 gives
        // three icons and 0 gives none.
        val depth = Math.min(Math.abs(level), 3)
        for (count in 0 until depth) {
            addView(ImageView(context).apply {
                layoutParams = LayoutParams(18, 40).apply {
                    if (count > 0) {
                        marginStart = 8
                    }
                }
                setImageResource(R.drawable.menu_depth_level_indicator)
                // only the deepest level is shown as enabled
                isEnabled = count == depth - 1
                // The tint colour is read once from the drawable state after isEnabled is set, so
                // later state changes don't recolour the icon.
                tint?.apply { setColorFilter(getColorForState(drawableState, 0)) }
            })
        }
    }
}
