/*
 * Draws a vertical gauge of evenly spaced segments with a triangular pointer above them. Segments
 * light up once the current value reaches their threshold, and the one segment that holds the high
 * score gets its own color. Attributes read once in init set the range, segment count, label
 * interval, colors and text size. recalculateLayout then derives segmentStep and every size from
 * the view's height, width and margins, and it reruns on each size change. onDraw shifts the
 * canvas by the margins, optionally rotates it by 180 degrees, and draws the pointer and then the
 * segments, both colored by segmentColor, while onMeasure holds width and height at a fixed ratio.
 */
package com.torvatec.connride.feature.cradle.ui.fragment.bikeinfo.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.torvatec.cnrd.feature.cradle.BikeInfoDeAccelerationStyleable
import com.torvatec.cnrd.feature.cradle.CradleColorRes
import com.torvatec.cnrd.feature.cradle.CradleFontRes
import com.torvatec.connride.utils.extensions.android.dpToPx
import com.torvatec.connride.utils.extensions.positiveModulo
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class BikeInfoDeAccelerationWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Shared by the pointer and the segments; each draw sets its color before use.
     */
    private val segmentPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        typeface = if (isInEditMode) Typeface.DEFAULT else ResourcesCompat.getFont(context, CradleFontRes.bike_info_label)
    }

    private val defaultTextSize = context.dpToPx(70)
    /**
     * One decimal digit and at least one integer digit, with the locale's decimal separator, so
     * 0.3333 prints as 0.3.
     */
    private val valueFormat = DecimalFormat("#0.0", DecimalFormatSymbols(Locale.getDefault()))

    private val neutralColor = ContextCompat.getColor(context, CradleColorRes.bike_info_text)
    private var inactiveColor = ContextCompat.getColor(context, CradleColorRes.bike_info_segment_inactive)
    private var activeColor = ContextCompat.getColor(context, CradleColorRes.bike_info_segment_active)
    private var highScoreColor = ContextCompat.getColor(context, CradleColorRes.bike_info_segment_high_score)

    /**
     * When true, the whole gauge is drawn rotated by 180 degrees, while drawLabel turns the labels
     * back upright.
     */
    private var inverted = false

    // The value of the currently lowest drawn segment.
    private var minValue = 0.0f

    private var segmentCount = 16

    // The increment between two segments.
    private var segmentStep = (minValue..1f).endInclusive / (segmentCount - 1)
    private var highlightInterval = 5

    /**
     * Every size from here down is recomputed from the view's size by recalculateLayout, which
     * init already calls.
     */
    private var segmentHeight = 31.199997f
    private var segmentGap = segmentHeight / 3
    private var columnGap = segmentHeight
    private var sectionWidth = segmentHeight * 4
    private var labelSectionWidth = segmentHeight * 2
    private var shortSegmentWidth = segmentHeight
    private var barWidth = 168f - (sectionWidth + columnGap + labelSectionWidth + columnGap)
    private var pointerHeight = segmentHeight * 3
    private var pointerWidth = barWidth + segmentGap + labelSectionWidth

    /**
     * Margins of the current layout params, or zeros when there are none or they carry no margins;
     * onDraw shifts the canvas by them.
     */
    private var marginParams = ViewGroup.MarginLayoutParams(0, 0)

    /**
     * Not clamped: a value above the range lights every segment, and exactly 0 lights none because
     * segmentColor checks for 0. The equality check skips a redraw when nothing changed.
     */
    var value: Float = 0.0f
        set(value) {
            if (field == value) return
            field = value
            invalidate()
        }

    private var maxValue: Float = 1.0f

    /**
     * A highScore of 0 marks no segment; any other value gives highScoreColor to the single
     * segment whose band contains it.
     */
    var highScore: Float = 0.0f
        set(value) {
            if (field == value) return
            field = value
            invalidate()
        }

    init {
        // Attributes override the defaults above, and finally recycles the TypedArray even when a
        // read throws.
        context.theme.obtainStyledAttributes(attrs, BikeInfoDeAccelerationStyleable.attributes, 0, 0).apply {
            try {
                inverted = getBoolean(BikeInfoDeAccelerationStyleable.inverted, inverted)
                minValue = getFloat(BikeInfoDeAccelerationStyleable.minValue, minValue)
                maxValue = getFloat(BikeInfoDeAccelerationStyleable.maxValue, maxValue)
                highlightInterval = getInt(BikeInfoDeAccelerationStyleable.highlightInterval, highlightInterval)
                segmentCount = getInt(BikeInfoDeAccelerationStyleable.segmentCount, segmentCount)

                activeColor = getColor(BikeInfoDeAccelerationStyleable.activeColor, activeColor)
                highScoreColor = getColor(BikeInfoDeAccelerationStyleable.highScoreColor, highScoreColor)
                textPaint.color = getColor(BikeInfoDeAccelerationStyleable.textColor, neutralColor)
                // getDimensionPixelOffset truncates the dimension to whole pixels.
                textPaint.textSize =
                    getDimensionPixelOffset(
                        BikeInfoDeAccelerationStyleable.textSize,
                        defaultTextSize.toInt()
                    ).toFloat()
            } finally {
                recycle()
            }
        }

        // Width and height are still 0 during construction, so the sizes computed here stay zero
        // until onSizeChanged runs this again.
        recalculateLayout()
    }

    /**
     * Lays out three columns from left to right: the bar, a marker column one columnGap later, and
     * label text one more columnGap after the marker column. Rows start below the pointer plus one
     * gap.
     */
    private fun drawSegments(canvas: Canvas, paint: Paint) {
        val baseY = pointerHeight + segmentGap
        val baseXSegment = 0f
        val baseXLabel = baseXSegment + barWidth + columnGap
        val labelX = baseXLabel + labelSectionWidth + columnGap

        repeat(segmentCount) { baseIndex ->
            // Segments are drawn upside down as their index increases. So mirror it.
            val index = segmentCount - 1 - baseIndex
            // Example with segmentHeight 30 and 16 segments: baseIndex 0 gets index 15 and topY =
            // 90 + 10 + 15 * 40 = 700, the lowest row.
            val topY = baseY + index * (segmentHeight + segmentGap)
            paint.color = segmentColor(baseIndex)

            canvas.drawRect(baseXSegment, topY, baseXSegment + barWidth, topY + segmentHeight, paint)

            if (baseIndex.positiveModulo(highlightInterval) == 0) {
                // A labelled row shows minValue + baseIndex * segmentStep; with the defaults,
                // baseIndex 5 gives 5 / 15 ≈ 0.333, printed as 0.3, next to a marker twice as wide
                // as a short one.
                drawLabel(minValue + baseIndex * segmentStep, labelX, (segmentHeight / 2) + topY, canvas)
                canvas.drawRect(baseXLabel, topY, baseXLabel + labelSectionWidth, topY + segmentHeight, paint)
            } else {
                canvas.drawRect(baseXLabel, topY, baseXLabel + shortSegmentWidth, topY + segmentHeight, paint)
            }
        }
    }

    private fun drawLabel(value: Float, x: Float, centerY: Float, canvas: Canvas) {
        val label = valueFormat.format(value)
        val bounds = Rect()
        textPaint.getTextBounds(label, 0, label.length, bounds)
        // Text bounds are measured from the baseline, so subtracting their exact center puts the
        // middle of the text on the row's middle.
        val y = centerY - bounds.exactCenterY()

        if (inverted) {
            canvas.save()
            // Rotating by -180 degrees about the text origin cancels the 180-degree canvas
            // rotation from onDraw, so the label reads upright.
            canvas.rotate(-180f, x, y)
            // Shift the text by its size so it stays in place after the rotation.
            canvas.drawText(label, x - bounds.width(), y + bounds.height(), textPaint)
            canvas.restore()
        } else {
            canvas.drawText(label, x, y, textPaint)
        }
    }

    /**
     * The triangle has its apex at the top center and its base at pointerHeight, spanning
     * pointerWidth, above the first segment row.
     */
    private fun drawPointer(canvas: Canvas, paint: Paint) {
        val path = Path()
        val center = pointerWidth / 2
        path.moveTo(center, 0f)
        path.lineTo(0f, pointerHeight)
        path.lineTo(pointerWidth, pointerHeight)
        path.lineTo(center, 0f)
        path.close()

        // Index segmentCount lies one past the last segment, so the pointer lights only from
        // minValue + (segmentCount + 1) * segmentStep, which is about 1.133 with the defaults. For
        // highScore, the (index + 1) > segmentCount clause drops the upper bound.
        paint.color = segmentColor(segmentCount)
        canvas.drawPath(path, paint)
    }

    /**
     * Segment i turns active once value reaches minValue + (i + 1) * segmentStep, so with the
     * defaults 0.25 lights segments 0 to 2. The high score wins over active and marks the segment
     * whose band lies between its own threshold and the next one; a highScore of 0.25 marks
     * segment 2.
     */
    private fun segmentColor(index: Int): Int = when {
        highScore != 0f && highScore >= minValue + (index + 1) * segmentStep &&
            ((index + 1) > segmentCount || highScore < minValue + (index + 2) * segmentStep) -> highScoreColor
        value != 0f && value >= minValue + (index + 1) * segmentStep -> activeColor
        else -> inactiveColor
    }

    private fun recalculateLayout() {
        // The step spans minValue to maxValue, so it is (maxValue - minValue) / (segmentCount - 1).
        // For example, 1 / 15 ≈ 0.0667 for 16 segments.
        segmentStep = (minValue..maxValue).let { it.endInclusive - it.start } / (segmentCount - 1)

        // layoutParams is null before the view is attached, and then zero margins are used.
        marginParams = layoutParams as? ViewGroup.MarginLayoutParams ?: ViewGroup.MarginLayoutParams(0, 0)

        val totalHeight = height.toFloat() - marginParams.topMargin - marginParams.bottomMargin

        // The height holds all segments, one gap of a third segment height per segment plus one,
        // and six further segment heights. The unit to calculate is the height of a single segment.
        segmentHeight = totalHeight / (6 + segmentCount + (segmentCount + 1) / 3f)
        // For example, a content height of 830 with 16 segments gives 830 / (6 + 16 + 17 / 3) =
        // 30, so segmentGap is 10.
        segmentGap = segmentHeight / 3f
        columnGap = segmentHeight
        sectionWidth = segmentHeight * 4
        labelSectionWidth = segmentHeight * 2
        shortSegmentWidth = segmentHeight

        val totalWidth = width.toFloat() - marginParams.marginStart - marginParams.marginEnd
        // The horizontal layout is : Bar, Gap, Marker, Gap, Label text, Gap.
        barWidth = totalWidth - (sectionWidth + columnGap + columnGap + labelSectionWidth + columnGap)
        // The pointer takes three of the six extra segment heights. With a width of 447 and
        // segmentHeight 30, barWidth = 447 - 9 * 30 = 177.
        pointerHeight = segmentHeight * 3
        pointerWidth = barWidth + columnGap + labelSectionWidth

        invalidate()
    }

    /**
     * When inverted, the shift uses the right and bottom margins and the gauge then turns about
     * the view center, which puts the pointer at the bottom and the labels on the left. save and
     * restore confine that rotation to this draw.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        canvas ?: return

        if (inverted) {
            canvas.translate(-marginParams.rightMargin.toFloat(), -marginParams.bottomMargin.toFloat())
        } else {
            canvas.translate(-marginParams.leftMargin.toFloat(), -marginParams.topMargin.toFloat())
        }

        canvas.save()
        if (inverted) {
            canvas.rotate(180f, width / 2f, height / 2f)
        }
        drawPointer(canvas, segmentPaint)
        drawSegments(canvas, segmentPaint)
        canvas.restore()
    }

    /**
     * Takes the offered sizes whatever the spec mode and shrinks one side so that width / height
     * equals ratio. For example, 600 x 1000 would need height ≈ 1114, so width becomes 1000 *
     * ratio ≈ 538, while 400 x 1000 keeps the width and sets height to 742.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var w = MeasureSpec.getSize(widthMeasureSpec)
        var h = MeasureSpec.getSize(heightMeasureSpec)

        // The ratio w : h has to be a specific one.
        val ratio = 0.53846157f

        val heightBasedOnWidth = w / ratio
        val widthBasedOnHeight = h * ratio

        if (heightBasedOnWidth > h) {
            w = widthBasedOnHeight.toInt()
        } else {
            h = heightBasedOnWidth.toInt()
        }

        super.onMeasure(
            MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
        )
    }

    /**
     * The real segment sizes first appear here, because each size change reruns recalculateLayout.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        recalculateLayout()
    }
}
