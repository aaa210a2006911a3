package com.torvatec.connride.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet

import com.google.android.material.button.MaterialButton

/**
 * A button with an overlay progressbar that shows the progress of a specific process associated with this button.
 */
class ProgressButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = com.google.android.material.R.attr.materialButtonStyle) : MaterialButton(context, attrs, defStyleAttr) {

    /**
     * Progress of this button in percent.
     */
    private var progress: Int = 0

    init {
        if (isInEditMode) {
            // The layout preview shows the button half filled.
            progress = 50
        }
    }

    /**
     * Set the progress of this button.
     * The view is invalidated and the overlay progress shown is updated accordingly.
     */
    fun setProgress(progress: Int) {
        this.progress = progress
        invalidate()
    }

    /**
     * Draw the progressbar overlay
     */
    override fun onDraw(canvas: Canvas) {

        // Float division keeps the fraction. For example, a width of 300 and progress 40 give a
        // clip edge at 120.
        val width = (width * progress / 100.0f)

        canvas.save()
        // super.onDraw draws only left of the clip edge. restore removes the clip for anything
        // drawn afterwards.
        canvas.clipRect(0.0f, 0.0f, width, height.toFloat());
        super.onDraw(canvas)
        canvas.restore()
    }
}
