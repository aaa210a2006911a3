/*
 * Base toolbar whose hide and show switch visibility between GONE, which frees its layout space,
 * and VISIBLE; subclasses override them to add side effects.
 */
package com.torvatec.connride.ui.widget.toolbar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.Toolbar

abstract class HideableToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : Toolbar(context, attrs, defStyleAttr) {
    open fun hide() {
        visibility = View.GONE
    }

    open fun show() {
        visibility = View.VISIBLE
    }
}
