/*
 * Draws a dashboard widget. It shows a filled circle with a large number and a unit, and inside it
 * a half-ring gauge with a pointer. On each side of the circle is a 19-cell segmented bar with a
 * three-label scale, and under each bar sit a value, a unit and a caption. Every value property
 * redraws when set. The properties that change scale label text also request layout, because
 * onMeasure sizes the content from the widest scale label. onMeasure fixes the unscaled content
 * size, onSizeChanged fits a rectangle of that aspect into the padding by gravity, and onDraw
 * scales the content into that rectangle.
 */
package com.torvatec.connride.ui.widget.cockpit

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import com.torvatec.connride.ColorRes
import com.torvatec.connride.DrawableRes
import com.torvatec.connride.Styleable
import com.torvatec.connride.ViewIds
import com.torvatec.connride.utils.extensions.android.dpToPx
import com.torvatec.connride.utils.extensions.NumberFormatting.inverseLerp
import kotlin.jvm.JvmOverloads
import kotlin.math.roundToInt

/**
 * All geometry is fixed in dp around a 70dp circle radius. contentWidth, contentHeight and
 * maxLabelWidth come from onMeasure and are read by onSizeChanged and onDraw, so measuring has to
 * happen first.
 */
class CockpitView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes) {

    enum class Direction {

        UP,
        DOWN;

        companion object {

            /**
             * Maps the integer read from the direction attributes: 0 is UP and 1 is DOWN. Any
             * other code throws, and when called from init that aborts construction of the view.
             */
            fun fromCode(code: Int): Direction = when (code) {
                0 -> UP
                1 -> DOWN
                else -> throw IllegalArgumentException("Unknown code $code")
            }
        }
    }

    /**
     * A negative value makes drawSpeedometer show "--" instead of a number; -1 is also the
     * attribute default.
     */
    var speedometerValue = -1F
        set(value) {
            field = value

            invalidate()
        }

    /**
     * Null is drawn as an empty string.
     */
    var speedometerUnit: String? = ""
        set(value) {
            field = value

            invalidate()
        }

    var speedometerFormat: (value: Float) -> String = DEFAULT_FORMATTER
        set(value) {
            field = value

            invalidate()
        }

    /**
     * Positions the pointer. drawMeter turns this value's inverseLerp fraction over
     * meterStartValue..meterEndValue into a rotation from -90° to 90°.
     */
    var meterValue = 0F
        set(value) {
            field = value

            invalidate()
        }

    /**
     * Start of the highlighted arc. Its label under the ring's left end is shown only when the
     * value is negative, otherwise "--".
     */
    var meterMinValue = 0F
        set(value) {
            field = value

            invalidate()
        }

    /**
     * End of the highlighted arc. Its label under the ring's right end is shown only when the
     * value is positive, otherwise "--".
     */
    var meterMaxValue = 0F
        set(value) {
            field = value

            invalidate()
        }

    /**
     * meterStartValue and meterEndValue form the range mapped onto the half ring; the value, min
     * and max are all placed relative to it.
     */
    var meterStartValue = 0F
        set(value) {
            field = value

            invalidate()
        }

    var meterEndValue = 0F
        set(value) {
            field = value

            invalidate()
        }

    var meterFormat: (value: Float) -> String = DEFAULT_FORMATTER
        set(value) {
            field = value

            invalidate()
        }


    /**
     * Drawn in regular weight after each bold bottom value; null draws nothing.
     */
    var barValuesUnit: String? = ""
        set(value) {
            field = value

            invalidate()
        }


    /**
     * The number of lit cells is this value's inverseLerp fraction over
     * barLeftStartValue..barLeftEndValue, times 19, rounded.
     */
    var barLeftValue = 0F
        set(value) {
            field = value

            invalidate()
        }

    /**
     * These values feed the scale labels, whose widest text sets maxLabelWidth and so the content
     * width; that is why a layout request follows as well as a redraw.
     */
    var barLeftStartValue = 0F
        set(value) {
            field = value

            requestLayout()
            invalidate()
        }

    var barLeftEndValue = 0F
        set(value) {
            field = value

            requestLayout()
            invalidate()
        }

    /**
     * UP puts barLeftEndValue at the top of the scale and fills cells from the bottom; DOWN flips
     * both.
     */
    var barLeftDirection = Direction.UP
        set(value) {
            field = value

            invalidate()
        }

    var barLeftLabel = ""
        set(value) {
            field = value

            invalidate()
        }

    /**
     * Formats the three scale labels. A change can alter their width, so it requests layout too.
     */
    var barLeftScaleFormat: (value: Float) -> String = DEFAULT_FORMATTER
        set(value) {
            field = value

            requestLayout()
            invalidate()
        }

    /**
     * Formats barLeftValue for the bold text under the bar; it plays no part in measuring.
     */
    var barLeftValueFormat: (value: Float) -> String = DEFAULT_FORMATTER
        set(value) {
            field = value

            invalidate()
        }


    var barRightValue = 0F
        set(value) {
            field = value

            invalidate()
        }

    var barRightStartValue = 0F
        set(value) {
            field = value

            requestLayout()
            invalidate()
        }

    var barRightEndValue = 0F
        set(value) {
            field = value

            requestLayout()
            invalidate()
        }

    var barRightDirection = Direction.UP
        set(value) {
            field = value

            invalidate()
        }

    var barRightLabel = ""
        set(value) {
            field = value

            invalidate()
        }

    var barRightScaleFormat: (value: Float) -> String = DEFAULT_FORMATTER
        set(value) {
            field = value

            requestLayout()
            invalidate()
        }

    var barRightValueFormat: (value: Float) -> String = DEFAULT_FORMATTER
        set(value) {
            field = value

            invalidate()
        }

    /**
     * Shared by every shape routine and by setScalePaint. Each user resets it first, so no state
     * carries over between them.
     */
    private val shapePaint = Paint()

    /**
     * Layout previews use the platform fonts instead of loading font resources.
     */
    private val normalTypeface = if (isInEditMode) Typeface.DEFAULT else
        ResourcesCompat.getFont(context, ViewIds.thirdId)
    private val boldTypeface = if (isInEditMode) Typeface.DEFAULT_BOLD else
        ResourcesCompat.getFont(context, ViewIds.secondId)
    /**
     * The only text paint; applyTextStyle switches its size, color, weight and alignment in place.
     */
    private val textPaint = Paint().apply {
        isAntiAlias = true
        typeface = normalTypeface
    }
    /**
     * Reused as the scale path, the pointed top cell and the clip circle in onDraw. Each use
     * resets it before adding segments.
     */
    private val scalePath = Path()

    /**
     * Unscaled content size in pixels. onSizeChanged and onDraw divide by these values.
     */
    private var contentWidth = 0F
    private var contentHeight = 0F
    /**
     * Horizontal room for one bar's scale: the distance from the bar's outer edge to the far side
     * of its widest label.
     */
    private var maxLabelWidth = 0F
    /**
     * paddedRect is the view minus its padding; gravityRect is the aspect-kept area inside it
     * where the content is drawn.
     */
    private val paddedRect = Rect()
    private val gravityRect = Rect()

    /**
     * Read only in onSizeChanged, so a new value takes effect at the next size change.
     */
    var gravity = 0

    /**
     * This and the color properties below are plain fields read at draw time. Setting them does
     * not call invalidate.
     */
    var speedometerTextColor = 0

    var speedometerBackgroundColor = 0

    var meterTextColor = 0

    var meterArrowColor = 0

    var meterActiveColor = 0

    var meterBackgroundColor = 0

    var barScaleColor: Int = 0

    var barScaleTextColor: Int = 0

    var barActiveColor: Int = 0

    var barBackgroundColor: Int = 0

    var bottomValueTextColor = 0

    var bottomLabelTextColor: Int = 0

    /**
     * When true, onMeasure derives the size from the layout params and the content aspect instead
     * of from the natural content size.
     */
    var scaleToFit = false

    private fun dpToPx(value: Float) = context.dpToPx(value)
    /**
     * Takes a whole number of dp and passes it on as a Float, so it returns the same type as
     * dpToPx.
     */
    private fun dpToPxInt(value: Int) = dpToPx(value.toFloat())

    /**
     * Each value assignment goes through its setter, so invalidate and requestLayout also run
     * during construction. Colors missing from the attributes fall back to color resources.
     */
    init {
        val typedArray = context.obtainStyledAttributes(attrs, Styleable.CockpitView)

        gravity = typedArray.getInteger(Styleable.gravity, Gravity.TOP)
        speedometerValue = typedArray.getFloat(Styleable.speedometerValue, -1F)
        speedometerUnit = typedArray.getString(Styleable.speedometerUnit)
        meterValue = typedArray.getFloat(Styleable.meterValue, 0F)
        meterMinValue = typedArray.getFloat(Styleable.meterMinValue, 0F)
        meterMaxValue = typedArray.getFloat(Styleable.meterMaxValue, 0F)
        meterStartValue = typedArray.getFloat(Styleable.meterStartValue, 0F)
        meterEndValue = typedArray.getFloat(Styleable.meterEndValue, 0F)
        barValuesUnit = typedArray.getString(Styleable.barValuesUnit)
        barLeftValue = typedArray.getFloat(Styleable.barLeftValue, 0F)
        barLeftStartValue = typedArray.getFloat(Styleable.barLeftStartValue, 0F)
        barLeftEndValue = typedArray.getFloat(Styleable.barLeftEndValue, 0F)
        // The attribute default 0 means UP; an unmapped code throws from fromCode.
        barLeftDirection = Direction.fromCode(typedArray.getInt(Styleable.barLeftDirection, 0))
        barRightValue = typedArray.getFloat(Styleable.barRightValue, 0F)
        barRightStartValue = typedArray.getFloat(Styleable.barRightStartValue, 0F)
        barRightEndValue = typedArray.getFloat(Styleable.barRightEndValue, 0F)
        barRightDirection = Direction.fromCode(typedArray.getInt(Styleable.barRightDirection, 0))

        barLeftLabel = typedArray.getString(Styleable.barLeftLabel) ?: ""
        barRightLabel = typedArray.getString(
            Styleable.barRightLabel
        ) ?: ""

        speedometerTextColor = typedArray.getColor(
            Styleable.speedometerTextColor,
            ContextCompat.getColor(context, ColorRes.speedometerTextColor)
        )

        speedometerBackgroundColor = typedArray.getColor(
            Styleable.speedometerBackgroundColor,
            ContextCompat.getColor(context, ColorRes.speedometerBackgroundColor)
        )

        meterTextColor = typedArray.getColor(
            Styleable.meterTextColor,
            ContextCompat.getColor(context, ColorRes.meterTextColor)
        )

        meterArrowColor = typedArray.getColor(
            Styleable.meterArrowColor,
            ContextCompat.getColor(context, ColorRes.meterArrowColor)
        )

        meterActiveColor = typedArray.getColor(
            Styleable.meterActiveColor,
            ContextCompat.getColor(context, ColorRes.meterActiveColor)
        )

        meterBackgroundColor = typedArray.getColor(
            Styleable.meterBackgroundColor,
            ContextCompat.getColor(context, ColorRes.meterBackgroundColor)
        )

        barScaleColor = typedArray.getColor(
            Styleable.barScaleColor,
            ContextCompat.getColor(context, ColorRes.barScaleColor)
        )

        barScaleTextColor = typedArray.getColor(
            Styleable.barScaleTextColor,
            ContextCompat.getColor(context, ColorRes.barScaleTextColor)
        )

        barActiveColor = typedArray.getColor(
            Styleable.barActiveColor,
            ContextCompat.getColor(context, ColorRes.barActiveColor)
        )

        barBackgroundColor = typedArray.getColor(
            Styleable.barBackgroundColor,
            ContextCompat.getColor(context, ColorRes.barBackgroundColor)
        )

        bottomValueTextColor = typedArray.getColor(
            Styleable.bottomValueTextColor,
            ContextCompat.getColor(context, ColorRes.bottomValueTextColor)
        )

        bottomLabelTextColor = typedArray.getColor(
            Styleable.bottomLabelTextColor,
            ContextCompat.getColor(context, ColorRes.bottomLabelTextColor)
        )

        scaleToFit = typedArray.getBoolean(Styleable.scaleToFit, false)

        // Recycled only after every attribute has been read; the array cannot be used afterwards.
        typedArray.recycle()
    }

    /**
     * Draws one bar with its scale beside it, with the bar's top-left at the origin. The 10dp
     * vertical padding is shared, so the ticks start paddingY down and span the same height as the
     * cells.
     */
    private fun drawBarScale(
        canvas: Canvas,
        barWidth: Float,
        barHeight: Float,
        direction: Direction,
        align: Paint.Align,
        scaleLabels: Array<String>,
        value: Float,
        startValue: Float,
        endValue: Float
    ) {
        val verticalPadding = dpToPxInt(10)
        canvas.save()
        drawSegmentedBar(
            canvas,
            barWidth,
            barHeight,
            verticalPadding,
            direction,
            value,
            startValue,
            endValue
        )
        canvas.restore()

        canvas.save()
        // RIGHT alignment grows the scale and its labels leftwards from the bar's left edge;
        // otherwise they start at its right edge and grow rightwards.
        if (align == Paint.Align.RIGHT) {
            canvas.translate(0F, verticalPadding)
        } else {
            canvas.translate(barWidth, verticalPadding)
        }
        drawScaleTicks(canvas, barHeight - 2 * verticalPadding, align, scaleLabels)
        canvas.restore()
    }

    /**
     * Draws a spine with a major tick and label at each entry, and a thinner minor tick halfway
     * between neighbors. Labels are spread evenly: with height 100px and a 2px stroke, topY is 1
     * and three labels sit at y 1, 50 and 99.
     */
    private fun drawScaleTicks(
        canvas: Canvas,
        height: Float,
        align: Paint.Align,
        scaleLabels: Array<String>
    ) {
        val scaleWidth = dpToPx(1.5F)
        val tickWidth = dpToPxInt(1)
        val tickHeight = dpToPxInt(8)
        val startLineX: Float
        val endLineX: Float
        // Half the stroke width, used as an inset so the stroke's outer half stays inside the band
        // and the spine sits just outside the bar edge.
        val bottomY = scaleWidth / 2
        val topY = bottomY
        if (align == Paint.Align.LEFT) {
            startLineX = +bottomY
            endLineX = startLineX + tickHeight
        } else {
            startLineX = -bottomY
            endLineX = startLineX - tickHeight
        }
        // buildScaleLabels always supplies three labels, giving two gaps.
        val labelGap = (height - topY - bottomY) / (scaleLabels.size - 1)

        scalePath.reset()
        scalePath.moveTo(startLineX, topY)
        val labelPaddingX = if (align == Paint.Align.LEFT) dpToPxInt(6) else -dpToPxInt(6)
        val labelX = endLineX + labelPaddingX
        applyTextStyle(dpToPxInt(12), barScaleTextColor, false, align)
        scaleLabels.forEachIndexed { index, s ->
            val y = topY + index * labelGap
            // Ascent is negative and descent positive, so this is the ascent height minus the
            // descent. Adding half of it to y puts the text's visual middle near the tick.
            val textHeight = -textPaint.ascent() + -textPaint.descent()
            val textY = y + 0.5F * textHeight
            canvas.drawText(s, labelX, textY, textPaint)

            // Each entry extends the spine down to y, then draws out to the tick end and back. One
            // stroked path thus holds the spine and all major ticks.
            scalePath.lineTo(startLineX, y)
            scalePath.lineTo(endLineX, y)
            scalePath.lineTo(startLineX, y)
        }
        val scaleLinePaint = shapePaint.apply {
            reset()
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = scaleWidth
            color = barScaleColor
        }
        canvas.drawPath(scalePath, scaleLinePaint)
        scaleLinePaint.apply {
            strokeWidth = tickWidth
        }
        // Minor ticks fall at the midpoints: with the 49px gap above, at y 25.5 and 74.5, drawn
        // with the 1dp stroke.
        for (i in 1 until scaleLabels.size) {
            val y = topY + i * labelGap - 0.5F * labelGap
            canvas.drawLine(startLineX, y, endLineX, y, scaleLinePaint)
        }
    }

    /**
     * Stacks 19 cells from the bottom up and lights the first activeSegments of them. The padded
     * height is split into 56 units: 19 cells of 2 units plus 18 gaps of 1 unit, so the cells
     * exactly fill it.
     */
    private fun drawSegmentedBar(
        canvas: Canvas,
        barWidth: Float,
        barHeight: Float,
        paddingY: Float,
        direction: Direction,
        value: Float,
        startValue: Float,
        endValue: Float
    ) {
        canvas.save()

        val unitHeight = (barHeight - 2 * paddingY) / 56
        val cellHeight = 2 * unitHeight
        val cellGap = 1 * unitHeight
        val cellStep = cellHeight + cellGap
        val nbSteps = 19

        // A fraction of 0.5 gives 9.5, which rounds to 10 lit cells. A result below 0 lights none
        // and one above 19 lights all, since only the comparison in the loop uses it.
        val activeSegments = ((value.inverseLerp(startValue, endValue)) * nbSteps).roundToInt()

        // Rotating half a turn about the bar's center makes DOWN bars fill from the top, with the
        // pointed cell at the bottom.
        if (direction == Direction.DOWN) {
            canvas.rotate(180F, 0.5F * barWidth, 0.5F * barHeight)
        }

        // Moves the origin to the top of the lowest cell; each iteration then steps up by
        // cellStep.
        canvas.translate(0F, paddingY + (nbSteps - 1) * cellStep)
        val barPaint = shapePaint.apply {
            reset()
            isAntiAlias = true
            style = Paint.Style.FILL
            color = barBackgroundColor
        }
        (0 until nbSteps).forEach {
            barPaint.color = if (it < activeSegments) {
                barActiveColor
            } else {
                barBackgroundColor
            }

            // The last cell gets a pointed top
            if (it == nbSteps - 1) {
                // Shifting up by paddingY lets the triangle use the padding above the cell. Its
                // apex lands at the top of the bar area, and its rectangle falls exactly where a
                // plain cell would.
                canvas.translate(0F, -paddingY)
                val path = scalePath
                path.reset()
                path.moveTo(0F, paddingY)
                path.lineTo(0.5F * barWidth, 0F)
                path.lineTo(barWidth, paddingY)
                path.lineTo(barWidth, paddingY + cellHeight)
                path.lineTo(0F, paddingY + cellHeight)
                path.lineTo(0F, paddingY)
                canvas.drawPath(scalePath, barPaint)
            } else {
                canvas.drawRect(0F, 0F, barWidth, cellHeight, barPaint)
            }
            canvas.translate(0F, -cellStep)
        }

        canvas.restore()
    }

    /**
     * Draws the bold value and unit on one line, with the label below, moving the canvas down as
     * it goes. These translations are not undone here, so the caller wraps the call in save and
     * restore.
     */
    private fun drawBarValue(canvas: Canvas, align: Paint.Align, value: String, label: String) {
        setBottomValuePaint(align, true)
        val textHeight = -textPaint.ascent()
        canvas.translate(0F, textHeight)
        canvas.drawText(value, 0F, 0F, textPaint)
        // The unit's offset is measured with the bold paint, including a trailing space, before
        // the paint switches to regular weight.
        val xOffset = when (align) {
            Paint.Align.LEFT -> {
                textPaint.measureText("$value ")
            }
            Paint.Align.RIGHT -> {
                -textPaint.measureText("$value ")
            }
            Paint.Align.CENTER -> {
                0.5F * textPaint.measureText(value) + textPaint.measureText(" ")
            }
        }
        setBottomValuePaint(align, false)
        canvas.drawText(barValuesUnit ?: "", xOffset, 0F, textPaint)

        setBottomLabelPaint(align)
        // Adds an 8dp gap, then the label's ascent so the label's top starts just below the gap.
        canvas.translate(0F, dpToPxInt(8))
        canvas.translate(0F, -textPaint.ascent())
        canvas.drawText(label, 0F, 0F, textPaint)
    }

    /**
     * Draws the gauge in a 2*radius square at the origin. It draws a background upper semicircle,
     * a highlighted arc from minValue to maxValue, and a pointer for value. The formatted value
     * goes under the arc's top, with min and max labels under the ring's ends.
     */
    private fun drawMeter(
        canvas: Canvas,
        radius: Float,
        value: Float,
        minValue: Float,
        maxValue: Float,
        startValue: Float,
        endValue: Float
    ) {
        val arcThickness = dpToPxInt(8)
        val halfArcThickness = 0.5F * arcThickness
        // Shrinking the path radius by half the stroke keeps the 8dp stroke's outer edge on the
        // radius circle.
        val arcRadius = radius - halfArcThickness
        val arrowThickness = 1 + arcThickness

        val arcPaint = shapePaint.apply {
            reset()
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = arcThickness.toFloat()
            color = meterBackgroundColor
        }
        val arcBaseLeft = radius - arcRadius
        val arcBaseRight = radius + arcRadius
        // A start of 180° with a 180° sweep is the upper half, running clockwise from the left end
        // over the top to the right end.
        canvas.drawArc(
            arcBaseLeft,
            arcBaseLeft,
            arcBaseRight,
            arcBaseRight,
            180F,
            180F,
            false,
            arcPaint
        )

        arcPaint.apply {
            reset()
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = arcThickness.toFloat()
            color = meterActiveColor
        }
        // Angles use the same clockwise frame. If inverseLerp gives 0.4 for minValue, the arc
        // starts at -108°; with a span fraction of 0.4 the sweep is 72°, ending at -36°.
        val lowerAngle = (-180F + (minValue.inverseLerp(startValue, endValue)) * 180F).toFloat()
        val targetAngle = (0F + ((maxValue - minValue).inverseLerp(0F, endValue - startValue)) * 180F).toFloat()

        canvas.drawArc(
            arcBaseLeft,
            arcBaseLeft,
            arcBaseRight,
            arcBaseRight,
            lowerAngle,
            targetAngle,
            false,
            arcPaint
        )

        canvas.save()
        // The drawable is placed at the top of the ring, so the rotation about the center runs
        // from -90° (fraction 0, left end) through 0° (top) to 90° (right end).
        val angle = (-90F + (value.inverseLerp(startValue, endValue)) * 180F).toFloat()
        canvas.rotate(angle, radius, radius)
        val arrowDrawable =
            AppCompatResources.getDrawable(context, DrawableRes.meterArrow)
        // The bounds are an arrowThickness square centered horizontally at the top edge, where the
        // ring lies. A null drawable is skipped by the safe calls.
        arrowDrawable?.setBounds(
            (radius - 0.5F * arrowThickness).toInt(),
            0,
            (radius + 0.5F * arrowThickness).toInt(),
            (arrowThickness).toInt()
        )
        arrowDrawable?.setTint(meterArrowColor)
        arrowDrawable?.draw(canvas)

        canvas.restore()

        applyTextStyle(dpToPxInt(16), meterTextColor, false, Paint.Align.CENTER)
        val textHeight = -textPaint.ascent()
        // The baseline sits one ascent plus two arc thicknesses below the top, which puts the
        // value text just under the ring's top.
        canvas.drawText(meterFormat(value), radius, textHeight + 2 * arcThickness, textPaint)

        applyTextStyle(dpToPxInt(16), meterTextColor, false, Paint.Align.LEFT)
        val unitPaddingX = halfArcThickness
        // The x position is the ring's outer left edge. A baseline of radius - fontMetrics.top
        // puts the text's top on the center line, just below the ring's left end.
        canvas.drawText(
            if (minValue < 0F) {
                meterFormat(minValue)
            } else {
                "--"
            },
            arcBaseLeft - unitPaddingX,
            radius - textPaint.fontMetrics.top,
            textPaint
        )
        applyTextStyle(dpToPxInt(16), meterTextColor, false, Paint.Align.RIGHT)
        canvas.drawText(
            if (maxValue > 0F) {
                meterFormat(maxValue)
            } else {
                "--"
            },
            arcBaseRight + unitPaddingX,
            radius - textPaint.fontMetrics.top,
            textPaint
        )
    }

    /**
     * Built afresh on each call from the current direction, format and range. Both onDraw and
     * computeMaxLabelWidth use it, so the measured and drawn labels match.
     */
    private fun getBarLeftScaleLabels(): Array<String> =
        buildScaleLabels(
            barLeftDirection,
            barLeftScaleFormat,
            barLeftStartValue,
            barLeftEndValue
        )

    private fun getBarRightScaleLabels(): Array<String> =
        buildScaleLabels(
            barRightDirection,
            barRightScaleFormat,
            barRightStartValue,
            barRightEndValue
        )

    /**
     * Fills a circle centered at (radius, radius) and centers the value text in it, with the unit
     * in a smaller font below.
     */
    private fun drawSpeedometer(
        canvas: Canvas,
        radius: Float,
        value: Float,
        unit: String
    ) {
        val backgroundPaint = shapePaint.apply {
            reset()
            isAntiAlias = true
            style = Paint.Style.FILL
            color = speedometerBackgroundColor
        }

        canvas.drawCircle(radius, radius, radius, backgroundPaint)

        setTopPaint(Paint.Align.CENTER)
        val textHeight = -textPaint.ascent() + -textPaint.descent()
        // Placing the baseline half the ascent-minus-descent height below the center roughly
        // centers the large digits vertically.
        val startTextY = radius + 0.5F * textHeight
        if (value >= 0F) {
            canvas.drawText(speedometerFormat(value), radius, startTextY, textPaint)
        } else {
            canvas.drawText("--", radius, startTextY, textPaint)
        }

        applyTextStyle(dpToPxInt(14), speedometerTextColor, false, Paint.Align.CENTER)
        // The unit's ascent plus half its line box drops the unit's baseline below the value line.
        val unitOffsetY = -textPaint.ascent() +
            0.5F * (textPaint.fontMetrics.bottom - textPaint.fontMetrics.top)
        canvas.drawText(unit, radius, startTextY + unitOffsetY, textPaint)
    }

    /**
     * Only an EXACTLY spec contributes its size. AT_MOST and UNSPECIFIED count as 0, so they never
     * enlarge the fitted size.
     */
    private fun exactSizeOrZero(measureSpec: Int): Int {
        return if (MeasureSpec.getMode(measureSpec) == MeasureSpec.EXACTLY) {
            MeasureSpec.getSize(measureSpec)
        } else {
            0
        }
    }

    /**
     * Lays the parts out in content pixels and lets the canvas scale map them into gravityRect.
     * restoreToCount at the end unwinds this first save along with every nested one.
     */
    override fun onDraw(canvas: Canvas) {
        val saveCount = canvas.saveCount
        canvas.save()

        canvas.clipRect(gravityRect)
        canvas.translate(gravityRect.left.toFloat(), gravityRect.top.toFloat())
        canvas.scale(
            (gravityRect.width()) / contentWidth,
            (gravityRect.height()) / contentHeight
        )

        val top = 0F
        val center = 0.5F * contentWidth

        canvas.save()
        // This 70dp radius matches the sizes that computeTotalHeight and computeWidth hard-code.
        val speedometerRadius = dpToPxInt(70)
        canvas.translate(center - speedometerRadius, top)
        drawSpeedometer(canvas, speedometerRadius.toFloat(), speedometerValue, speedometerUnit ?: "")

        val meterPadding = dpToPxInt(6)
        // The meter is inset 6dp and drawn with a radius 6dp smaller, so it shares the circle's
        // center.
        canvas.translate(meterPadding.toFloat(), meterPadding.toFloat())
        drawMeter(
            canvas,
            (speedometerRadius - meterPadding).toFloat(),
            meterValue,
            meterMinValue,
            meterMaxValue,
            meterStartValue,
            meterEndValue
        )
        canvas.restore()

        canvas.save()
        // Clipping out a circle 16dp larger than the speedometer cuts a ring-shaped gap where the
        // bars would otherwise overlap it.
        scalePath.reset()
        scalePath.addCircle(
            0.5F * contentWidth,
            speedometerRadius.toFloat(),
            (speedometerRadius + dpToPxInt(16)).toFloat(),
            Path.Direction.CW
        )
        canvas.clipOutPath(scalePath)

        canvas.save()
        val barWidth = dpToPxInt(42)
        // The gap is negative, so each bar reaches 16dp into the circle's bounding box before the
        // clip trims it.
        val barGap = dpToPxInt(-16)
        val barPadding = dpToPxInt(4)
        val barHeight = 2 * speedometerRadius - 2 * barPadding
        // The left bar's left edge is center - 70 - 42 + 16 = center - 96dp, the same 96dp per
        // side that computeWidth reserves before the labels.
        canvas.translate(
            center - speedometerRadius - barWidth - barGap,
            barPadding.toFloat()
        )
        drawBarScale(
            canvas,
            barWidth.toFloat(),
            barHeight.toFloat(),
            barLeftDirection,
            Paint.Align.RIGHT,
            getBarLeftScaleLabels(),
            barLeftValue,
            barLeftStartValue,
            barLeftEndValue
        )
        canvas.restore()

        canvas.save()
        // The right bar spans center + 54dp to center + 96dp, mirroring the left one.
        canvas.translate(center + speedometerRadius + barGap, barPadding.toFloat())
        drawBarScale(
            canvas,
            barWidth.toFloat(),
            barHeight.toFloat(),
            barRightDirection,
            Paint.Align.LEFT,
            getBarRightScaleLabels(),
            barRightValue,
            barRightStartValue,
            barRightEndValue
        )
        canvas.restore()
        canvas.restore()

        canvas.save()
        // The bottom block starts 4dp under the circle.
        canvas.translate(0F, 2 * speedometerRadius + dpToPxInt(4))
        canvas.save()
        // With center equal to 96dp plus maxLabelWidth, this works out to the content's left edge,
        // where the LEFT-aligned value starts.
        canvas.translate(center - speedometerRadius - barWidth - barGap - maxLabelWidth, 0F)
        drawBarValue(canvas, Paint.Align.LEFT, barLeftValueFormat(barLeftValue), barLeftLabel)
        canvas.restore()

        canvas.save()
        // Mirroring the left side, this lands on the content's right edge, and RIGHT alignment
        // keeps the text inside.
        canvas.translate(
            center + speedometerRadius + barWidth + barGap + maxLabelWidth,
            0F
        )
        drawBarValue(canvas, Paint.Align.RIGHT, barRightValueFormat(barRightValue), barRightLabel)
        canvas.restore()

        canvas.restore()

        canvas.restoreToCount(saveCount)
    }

    /**
     * Recomputes the content size from the current labels and fonts on every pass. maxLabelWidth
     * comes first because computeWidth uses it.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        maxLabelWidth = computeMaxLabelWidth()
        contentWidth = computeWidth(maxLabelWidth)
        contentHeight = computeTotalHeight()
        val targetAspect = contentWidth / contentHeight

        var targetWidth: Int
        var targetHeight: Int

        // The layout params are read directly: positive numbers are fixed sizes, while
        // MATCH_PARENT and WRAP_CONTENT are non-positive.
        if (scaleToFit) {
            // When both sides are fixed they are used as they are, without padding.
            if (layoutParams.width > 0 && layoutParams.height > 0) {
                targetWidth = layoutParams.width
                targetHeight = layoutParams.height
            } else if (layoutParams.width <= 0 && layoutParams.height <= 0) {
                // When neither side is fixed, each takes the largest of its minimum, the content
                // size and an EXACTLY spec size, then the smaller side grows to the content
                // aspect. With content 300x200 and an exact width of 600, the width stays 600 and
                // the height becomes max(200, 400) = 400, before padding.
                val fittedWidth = maxOf(
                    suggestedMinimumWidth,
                    maxOf(contentWidth.toInt(), exactSizeOrZero(widthMeasureSpec))
                )
                val fittedHeight = maxOf(
                    suggestedMinimumHeight,
                    maxOf(contentHeight.toInt(), exactSizeOrZero(heightMeasureSpec))
                )
                targetWidth = maxOf(fittedWidth, (fittedHeight * targetAspect).toInt()) + paddingLeft + paddingRight
                targetHeight = maxOf(fittedHeight, (fittedWidth / targetAspect).toInt()) + paddingTop + paddingBottom
            } else {
                // When one side is fixed, the other follows from the aspect. Width 450 with height
                // WRAP_CONTENT and aspect 1.5 gives max(450, -3) = 450 wide by 300 high.
                targetWidth = maxOf(0, maxOf(layoutParams.width, (layoutParams.height * targetAspect).toInt()))
                targetHeight = maxOf(0, maxOf(layoutParams.height, (layoutParams.width / targetAspect).toInt()))
            }
        } else {
            // The natural size: content plus padding.
            targetWidth = contentWidth.toInt() + paddingLeft + paddingRight
            targetHeight = contentHeight.toInt() + paddingTop + paddingBottom
        }
        // resolveSize still lets an EXACTLY or AT_MOST spec override these targets.
        setMeasuredDimension(
            resolveSize(targetWidth, widthMeasureSpec),
            resolveSize(targetHeight, heightMeasureSpec)
        )
    }

    /**
     * Fits the largest rectangle with the content's aspect into the padded area and places it by
     * gravity. For a 600x300 padded area and aspect 1.5, the width is min(600, 450) = 450 and the
     * height min(300, 300) = 300.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        paddedRect.set(
            paddingLeft,
            paddingTop,
            width - paddingRight,
            height - paddingBottom
        )
        val paddedWidth = width - paddingLeft - paddingRight
        val paddedHeight = height - paddingTop - paddingBottom
        val paddedAspect = contentWidth / contentHeight
        val fittingWidth = minOf(paddedWidth, (paddedHeight * paddedAspect).toInt())
        val fittingHeight = minOf(paddedHeight, (fittingWidth / paddedAspect).toInt())
        // layoutDirection lets START and END gravity resolve for right-to-left layouts.
        Gravity.apply(gravity, fittingWidth, fittingHeight, paddedRect, gravityRect, layoutDirection)
    }

    /**
     * Returns three labels from top to bottom: the top value, the midpoint and the bottom value.
     * For start 0 and end 100 with UP and the default formatter, this is "100.0", "50.0", "0.0";
     * DOWN reverses them.
     */
    private fun buildScaleLabels(
        direction: Direction,
        format: (value: Float) -> String,
        startValue: Float,
        endValue: Float
    ): Array<String> {
        val value0 = when (direction) {
            Direction.UP -> endValue
            Direction.DOWN -> startValue
        }
        val value1 = when (direction) {
            Direction.UP -> startValue
            Direction.DOWN -> endValue
        }
        return arrayOf(
            format(value0),
            format(value1 + 0.5F * (value0 - value1)),
            format(value1)
        )
    }

    private fun setBottomLabelPaint(align: Paint.Align) {
        applyTextStyle(dpToPxInt(16), bottomLabelTextColor, false, align)
    }

    private fun setBottomValuePaint(align: Paint.Align, bold: Boolean) {
        applyTextStyle(dpToPxInt(18), bottomValueTextColor, bold, align)
    }

    private fun setTopPaint(align: Paint.Align) {
        applyTextStyle(dpToPxInt(40), speedometerTextColor, false, align)
    }

    /**
     * Copies the 12dp regular style that drawScaleTicks applies to textPaint, but onto shapePaint,
     * so label widths measured in onMeasure match the drawn labels.
     */
    private fun setScalePaint(align: Paint.Align) {
        shapePaint.reset()
        shapePaint.isAntiAlias = true
        shapePaint.textAlign = align
        shapePaint.color = barScaleTextColor
        shapePaint.textSize = dpToPxInt(12)
        shapePaint.typeface = normalTypeface
    }

    /**
     * Height of the bottom block: one regular 16dp label line, the 8dp gap, and one bold 18dp
     * value line.
     */
    private fun computeLabelHeight(): Float {
        setBottomLabelPaint(Paint.Align.LEFT)
        val textInternalHeight = computeLineHeight(textPaint.fontMetrics)
        setBottomValuePaint(Paint.Align.LEFT, true)
        val textTotalHeight = computeLineHeight(textPaint.fontMetrics)
        return textInternalHeight + dpToPxInt(8) + textTotalHeight
    }

    /**
     * Twice the 70dp circle radius plus the bottom block.
     */
    private fun computeTotalHeight(): Float {
        val labelHeight = computeLabelHeight()
        val speedometerHeight = dpToPxInt(70) + dpToPxInt(70)
        return speedometerHeight + labelHeight
    }

    /**
     * Each side holds 96dp from the center to a bar's outer edge, plus that bar's scale labels.
     */
    private fun computeWidth(labelWidth: Float): Float {
        return 2 * (dpToPxInt(96) + labelWidth)
    }

    /**
     * Takes the widest of all six scale labels, folding from 0, and adds the 8dp tick, half the
     * 1.5dp spine stroke and the 6dp label padding, mirroring drawScaleTicks.
     */
    private fun computeMaxLabelWidth(): Float {
        setScalePaint(Paint.Align.LEFT)
        return arrayOf(*getBarLeftScaleLabels(), *getBarRightScaleLabels()).fold(0F) { acc, s ->
            maxOf(acc, shapePaint.measureText(s))
        }.let {
            dpToPxInt(8) + 0.5F * dpToPx(1.5F) + dpToPxInt(6) + it
        }
    }

    companion object {
        /**
         * Formats to one decimal through String.format, which uses the default locale, so the
         * decimal separator can differ between locales.
         */
        private val DEFAULT_FORMATTER: (Float) -> String = { "%.1f".format(it) }

        /**
         * The full line box: top to bottom plus the font's leading.
         */
        private fun computeLineHeight(fontMetrics: Paint.FontMetrics): Float {
            return fontMetrics.bottom - fontMetrics.top + fontMetrics.leading
        }
    }

    /**
     * Sets only the fields that differ. The typeface is swapped when its isBold flag differs from
     * the wanted weight.
     */
    private fun applyTextStyle(
        textSize: Float,
        color: Int,
        bold: Boolean,
        align: Paint.Align
    ) {
        if (textPaint.textSize != textSize) {
            textPaint.textSize = textSize
        }
        if (textPaint.color != color) {
            textPaint.color = color
        }
        if (textPaint.typeface.isBold != bold) {
            textPaint.typeface = if (bold) boldTypeface else normalTypeface
        }
        if (textPaint.textAlign != align) {
            textPaint.textAlign = align
        }
    }
}
