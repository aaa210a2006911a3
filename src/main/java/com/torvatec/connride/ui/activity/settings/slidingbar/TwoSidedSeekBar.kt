/*
 * Draws a seek bar whose highlighted segment runs from a configurable starting point to the
 * current progress. Positive and negative progress therefore fill on opposite sides of that point.
 * onDraw first paints a full-width base line, then the progress segment, and lets the superclass
 * draw last so the thumb stays on top. Colors use the app defaults until the setters supply
 * overrides.
 */
package com.torvatec.connride.ui.activity.settings.slidingbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.content.ContextCompat
import com.torvatec.connride.AppColors

class TwoSidedSeekBar(context: Context, attrs: AttributeSet) : AppCompatSeekBar(context, attrs) {

    private val bounds = Rect()
    private val paint = Paint()

    private val lineWidth = 6
    private var lineColor: Int? = null
    private var progressColor: Int? = null

    /**
     * Maps a value linearly onto the view width. For example, with min -10, max 10 and width 200,
     * the value 5 gives 15/20*200 = 150.
     */
    private fun valueToX(actualPosition: Int): Int =
        (((actualPosition - min).toDouble().div(max - min) * width)).toInt()

    var startingPoint: Int = 0

    @Synchronized
    override fun onDraw(canvas: Canvas) {
        bounds.set(0, height / 2 - lineWidth / 2, width, height / 2 + lineWidth / 2)
        paint.color = lineColor ?: ContextCompat.getColor(context, AppColors.SEEK_BAR_LINE)
        canvas.drawRect(bounds, paint)

        val colorProgress = progressColor ?: ContextCompat.getColor(context, AppColors.SEEK_BAR_PROGRESS)

        // Progress of exactly 0 draws no segment, only the base line.
        if (progress > 0) {
            bounds.set(valueToX(startingPoint), height / 2 - lineWidth / 2, valueToX(progress), height / 2 + lineWidth / 2)
            paint.color = colorProgress
            canvas.drawRect(bounds, paint)
        }
        if (progress < 0) {
            bounds.set(valueToX(progress), height / 2 - lineWidth / 2, valueToX(startingPoint), height / 2 + lineWidth / 2)
            paint.color = colorProgress
            canvas.drawRect(bounds, paint)
        }
        super.onDraw(canvas)
    }

    fun setSeekBarLineColor(@ColorInt colorInt: Int) {
        lineColor = colorInt
    }

    fun setSeekBarProgressColor(@ColorInt colorInt: Int) {
        progressColor = colorInt
    }
}
