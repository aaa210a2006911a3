/*
 * Draws a vertical column of equal rectangles, filled in proportion to level, a percentage from 0
 * to 100. The setters for level, segmentCount and segmentPadding keep filledSegments and
 * segmentHeight in step, and onSizeChanged recomputes the segment height from the padded height
 * the view receives. onDraw stacks the segments from the top and chooses the filled or empty paint
 * for each one according to direction.
 */
package com.torvatec.connride.feature.cradle.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import com.torvatec.cnrd.feature.cradle.CradleColorRes

class ManeuverDistanceBar : View {

    /**
     * Percentage of segments to fill; with 10 segments, level 37 fills 3 because integer division
     * drops the remainder. The view only redraws when that count changes.
     */
    var level = 0
        set(value) {
            val newLevel = value.coerceIn(0, 100)
            field = newLevel
            val newSegments = segmentCount * value / 100
            if (newSegments != filledSegments) {
                filledSegments = newSegments
                invalidate()
            }
        }

    /**
     * At least one segment, which also keeps the height calculation from dividing by zero.
     */
    var segmentCount = 10
        set(value) {
            field = value.coerceAtLeast(1)
            filledSegments = field * level / 100
            segmentHeight = (availableHeight - ((field - 1) * segmentPadding)) / field
            invalidate()
        }

    @ColorInt
    var colorEmpty: Int = 0
        set(value) {
            field = value
            emptyPaint.color = value
            invalidate()
        }

    @ColorInt
    var colorFilled: Int = 0
        set(value) {
            field = value
            filledPaint.color = value
            invalidate()
        }

    /**
     * Vertical space between two segments.
     */
    var segmentPadding = 3
        set(value) {
            field = value.coerceAtLeast(0)
            segmentHeight = (availableHeight - ((segmentCount - 1) * field)) / segmentCount
            invalidate()
        }

    /**
     * 1 fills from the top and 0 fills from the bottom; any other value draws every segment empty.
     */
    var direction = 1
        set(value) {
            field = value
            invalidate()
        }

    private val segmentRect = RectF()
    private var filledSegments = 0
    private var availableHeight = 0
    private var segmentHeight = 0

    private val emptyPaint = Paint()
    private val filledPaint = Paint()

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Assigned through the setters so both paints receive their colors.
        colorEmpty = context.getColor(CradleColorRes.distanceBarEmpty)
        colorFilled = context.getColor(CradleColorRes.distanceBarFilled)
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val left = paddingLeft.toFloat()
        val right = (measuredWidth - paddingRight).toFloat()

        var i = 0
        while (i < segmentCount) {
            // Segment i starts below the top padding, after i segments and i gaps.
            val top = (i * (segmentHeight + segmentPadding)) + paddingTop
            val bottom = top + segmentHeight
            segmentRect.set(left, top.toFloat(), right, bottom.toFloat())

            val paint: Paint
            when {
                // With direction 0 the first segmentCount - filledSegments segments from the top
                // stay empty, so the filled ones sit at the bottom.
                direction == 0 && i < (segmentCount - filledSegments) -> paint = emptyPaint
                direction == 0 -> paint = filledPaint
                direction == 1 && i < filledSegments -> paint = filledPaint
                else -> paint = emptyPaint
            }
            canvas.drawRect(segmentRect, paint)

            i++
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        availableHeight = measuredHeight - paddingTop - paddingBottom
        // Integer division shares the padded height, minus the gaps, among the segments; 200 px
        // with 10 segments and 3 px gaps gives (200 - 27) / 10 = 17 px each, leaving 3 px unused
        // at the bottom.
        segmentHeight = (availableHeight - ((segmentCount - 1) * segmentPadding)) / segmentCount
    }
}
