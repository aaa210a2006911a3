/*
 * Draws the image clipped to an oval that fills the view while oval mode is on, and as a plain
 * image otherwise; setOval switches the mode and redraws.
 */
package com.torvatec.connride.ui.widget.imageview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Image view whose picture can be shown clipped to an oval (the round track-photo previews on
 * the map).
 */
class SelectableRoundedImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    private var oval = false
    private val clip = Path()

    fun setOval(oval: Boolean) {
        this.oval = oval
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (!oval) {
            super.onDraw(canvas)
            return
        }
        // The oval is rebuilt from the current size on each draw, so a resize needs nothing more.
        // The save and restore keep the clip off any later drawing.
        clip.reset()
        clip.addOval(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
        val saved = canvas.save()
        canvas.clipPath(clip)
        super.onDraw(canvas)
        canvas.restoreToCount(saved)
    }
}
