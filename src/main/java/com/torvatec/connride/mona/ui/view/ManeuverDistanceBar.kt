/*
 * Draws a vertical bar of equal segments stacked from top to bottom and fills a share of them
 * given by level (0 to 100), starting from the bottom or the top depending on direction. Segment
 * height is derived from the content height, segment count and gap; it is recomputed in the
 * setters and in onSizeChanged. Setters call invalidate so onDraw repaints with the cached paints.
 */
package com.torvatec.connride.mona.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.torvatec.connride.feature.mona.ManeuverBarStyleable
import com.torvatec.connride.feature.mona.MonaThemeColors
import com.torvatec.connride.utils.extensions.theme.getColorStateListOrFallback

class ManeuverDistanceBar @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyle: Int = 0) :
    View(context, attr, defStyle) {

    private val segmentRect = RectF()
    private var contentHeight = 0
    private var segmentHeight = 0
    /**
     * Number of filled segments, computed by integer division: 10 segments at level 35 gives 3.
     */
    private var filledSegments = 0

    private val emptyPaint = Paint()
    private val filledPaint = Paint()

    var level: Int = 0
        set(value) {
            field = value.coerceIn(0, 100)

            val newFilledSegments = (segmentCount * value) / 100

            // Redraws only when the number of filled segments changes; with 10 segments, moving
            // from level 31 to 39 keeps 3 filled and skips invalidate.
            if (newFilledSegments != filledSegments) {
                filledSegments = newFilledSegments

                invalidate()
            }
        }

    var segmentCount: Int = 10
        set(value) {
            field = value.coerceAtLeast(1)
            filledSegments = (field * level) / 100
            // Leftover pixels from the integer division stay at the bottom: a content height of
            // 109 with 10 segments and gap 1 gives (109 - 9) / 10 = 10.
            segmentHeight = (contentHeight - (field - 1) * segmentPadding) / field

            invalidate()
        }

    var colorEmpty: Int = 0
        set(value) {
            field = value
            emptyPaint.color = field

            invalidate()
        }

    var colorFilled: Int = 0
        set(value) {
            field = value
            filledPaint.color = field

            invalidate()
        }

    var segmentPadding: Int = 1
        set(value) {
            field = value.coerceAtLeast(0)
            segmentHeight = (contentHeight - (segmentCount - 1) * field) / segmentCount
            invalidate()
        }

    // 0 fills the segments from the bottom, 1 from the top
    var direction: Int = 0
        set(value) {
            field = value

            invalidate()
        }

    init {
        val emptyColor = context.getColor(android.R.color.transparent)
        val filledColor =
            context.theme.getColorStateListOrFallback(MonaThemeColors.maneuverDistanceBarFilled, android.R.color.white).defaultColor

        context.obtainStyledAttributes(attr, ManeuverBarStyleable.ManeuverDistanceBar).run {
            direction = getInteger(ManeuverBarStyleable.ManeuverDistanceBar_direction, direction)
            colorEmpty = getColor(ManeuverBarStyleable.ManeuverDistanceBar_colorEmpty, emptyColor)
            colorFilled = getColor(ManeuverBarStyleable.ManeuverDistanceBar_colorFilled, filledColor)
            // The count is read before level, so the filled-segment count from the level setter
            // uses the final count.
            segmentCount = getInteger(ManeuverBarStyleable.ManeuverDistanceBar_segmentCount, segmentCount)
            segmentPadding = getDimensionPixelSize(ManeuverBarStyleable.ManeuverDistanceBar_segmentPadding, segmentPadding)
            level = getInteger(ManeuverBarStyleable.ManeuverDistanceBar_level, level)
            recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val left = paddingLeft.toFloat()
        val right = (measuredWidth - paddingRight).toFloat()

        // Segment 0 is the top one, and each following segment starts segmentHeight +
        // segmentPadding lower.
        for (i in 0 until segmentCount) {
            val top = paddingTop + (i * (segmentHeight + segmentPadding))
            val bottom = top + segmentHeight
            segmentRect.set(left, top.toFloat(), right, bottom.toFloat())

            val paint = when {
                // From the bottom: with 10 segments and 3 filled, segments 0 to 6 are empty and 7
                // to 9 are filled.
                direction == 0 && i < (segmentCount - filledSegments) -> emptyPaint
                direction == 0 -> filledPaint
                direction == 1 && i < filledSegments -> filledPaint
                else -> emptyPaint
            }

            canvas.drawRect(segmentRect, paint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Segment height is recomputed here because the setters may have run while the content
        // height was still 0.
        contentHeight = measuredHeight - paddingTop - paddingBottom
        segmentHeight = (contentHeight - (segmentCount - 1) * segmentPadding) / segmentCount
    }
}
