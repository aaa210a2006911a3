package com.torvatec.connride.mona.ui.map

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.torvatec.connride.utils.extensions.view.isVisible

/**
 * This is the parent class for every view that could be an overlay for the Map.
 */
abstract class BaseMapOverlayView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    fun hide() {
        // GONE also removes the overlay from layout. Once hidden, every consume call returns false
        // and passes input on.
        visibility = View.GONE
    }

    // Input handlers: by default an overlay consumes the input while it is visible.
    open fun consumeFirstInput(): Boolean = isVisible

    /**
     * The flag is ignored here. Subclasses may override to use it.
     */
    open fun consumeFirstInput(flag: Boolean): Boolean = isVisible

    open fun consumeSecondInput(): Boolean = isVisible

    open fun consumeSecondInput(flag: Boolean): Boolean = isVisible

    open fun consumeThirdInput(): Boolean = isVisible

    open fun consumeThirdInput(flag: Boolean): Boolean = isVisible

    open fun consumeFourthInput(): Boolean = isVisible

    open fun consumeFourthInput(flag: Boolean): Boolean = isVisible

    fun show() {
        visibility = View.VISIBLE
    }
}
