package com.torvatec.connride.ui.trip

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

/**
 * The status line over a details map (mapStatusView of the trip and planned route details): shows
 * the map's error while there is one and hides otherwise.
 */
class MapStatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    private val messageView = TextView(context).also {
        it.gravity = Gravity.CENTER
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    init {
        visibility = GONE
    }

    /** Shows the error message; null hides the view. */
    fun setError(error: CharSequence?) {
        messageView.text = error
        visibility = if (error.isNullOrEmpty()) GONE else VISIBLE
    }

    fun reset() = setError(null)
}
