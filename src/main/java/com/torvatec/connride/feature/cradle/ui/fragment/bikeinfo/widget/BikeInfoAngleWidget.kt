package com.torvatec.connride.feature.cradle.ui.fragment.bikeinfo.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.graphics.Typeface
import android.text.TextPaint
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.torvatec.cnrd.feature.cradle.CradleColorRes
import com.torvatec.cnrd.feature.cradle.CradleFontRes
import com.torvatec.cnrd.feature.cradle.CradleResourceIds
import com.torvatec.connride.utils.extensions.android.dpToPx
import com.torvatec.connride.utils.extensions.NumberFormatting.inverseLerp
import com.torvatec.connride.utils.extensions.NumberFormatting.lerp
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Custom-drawing view angle widget. Draws multiple primitives on canvas to show
 * an angle value on a half-circle gauge
 */
class BikeInfoAngleWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes) {

    companion object {
        /**
         * Line spacing of text drawn with these font metrics
         */
        private fun Paint.FontMetrics.computeLineSpacing(): Float {
            // top is negative, so bottom - top is the full glyph extent. With top -12, bottom 3
            // and leading 0 this gives 15.
            return this.bottom - this.top + this.leading
        }

        /**
         * Default formatter to be used when no other formatter is set
         */
        private val ANGLE_FORMATTER = { value: Float -> "%.0f".format(abs(value)) }
    }

    /**
     * View bounds without the padding, i.e. the space available for the content
     */
    private val contentBounds = Rect()

    /**
     * Actual total width of content to be draw using the view' canvas. Can be
     * different from the measured width of the view if the size if specified
     * as [WRAP_CONTENT]
     */
    private var contentWidth: Float = 0f

    /**
     * Actual total height of content to be draw using the view' canvas. Can be
     * different from the measured height of the view if the size if specified
     * as [WRAP_CONTENT]
     */
    private var contentHeight: Float = 0f

    /**
     * Specifies the drawing space alocated for the view content. Can be different from the
     * original view bounds if the size is set as [WRAP_CONTENT] and total display content
     * is reduced
     */
    private val drawBounds = Rect()

    /**
     * Paint object used to draw all graphical elements.
     * NOTE: paint attributes are altered accordingly for each element
     */
    private val arcPaint = Paint()

    /**
     * Normal weight typeface for rendering text
     */
    private val normalTypeface: Typeface? = if (isInEditMode) {
        Typeface.DEFAULT
    } else {
        ResourcesCompat.getFont(context, CradleFontRes.fontContentNormal)
    }

    /**
     * Bold weight typeface for rendering main angle text and other bottom labels
     */
    private val boldTypeface: Typeface? = if (isInEditMode) {
        Typeface.DEFAULT_BOLD
    } else {
        ResourcesCompat.getFont(context, CradleFontRes.fontTextBold)
    }

    /**
     * Paint object used to draw all text elements.
     * NOTE: paint text attributes are altered accordingly for each element
     */
    private val textPaint = TextPaint().apply {
        isAntiAlias = true
        typeface = normalTypeface
    }

    /**
     * Text shown for the min or max angle value when there is none
     */
    val noValueText = resources.getString(CradleResourceIds.eccLabelEmpty)

    /**
     * Label drawn below the gauge centre
     */
    val maxLabelText = resources.getString(CradleResourceIds.eccLabelMax)

    /**
     * Default display string for the lean angle bottom label
     */
    val leanAngleLabelText = resources.getString(CradleResourceIds.eccLabelAngle)

    /**
     * Color used to draw the main angle text
     */
    var meterTextColor: Int = ContextCompat.getColor(context, CradleColorRes.meterText)

    /**
     * Color used to draw the angle arrow
     */
    var meterArrowColor: Int = ContextCompat.getColor(context, CradleColorRes.meterArrow)

    /**
     * Color used to draw the active range
     */
    var meterActiveColor: Int = ContextCompat.getColor(context, CradleColorRes.meterActive)

    /**
     * Color used to draw the inactive range
     */
    var meterBackgroundColor: Int = ContextCompat.getColor(context, CradleColorRes.meterBackground)

    /**
     * Color used to draw the bottom label texts
     */
    var bottomValueTextColor: Int = ContextCompat.getColor(context, CradleColorRes.meterBackground)

    /**
     * Set to hide or show bottom label text
     */
    var bottomLabelHidden: Boolean = false
        set(value) {
            field = value
            // The content height depends on the label, so the view is measured and sized again.
            requestLayout()
            invalidate()
        }

    /**
     * Current angle value drawn using an arrow on the gauge
     */
    var angleValue: Float = 0f
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Lower end of the active range drawn on the gauge.
     */
    var angleMinValue: Float = 0.0f
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Upper end of the active range drawn on the gauge.
     */
    var angleMaxValue: Float = 0.0f
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Angle value mapped to the left end of the gauge. Defaults to [-90.0f].
     */
    var angleStartValue: Float = -90.0f
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Angle value mapped to the right end of the gauge. Defaults to [90.0f].
     */
    var angleEndValue: Float = 90.0f
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Formatter to apply to drawn angles.
     */
    var angleFormat: (Float) -> String = ANGLE_FORMATTER
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Pass [true] if the data used for drawing the arc angle is available. Pass [false]
     * to hide the value indicator, the main angle text and the max label.
     */
    var hasValidData: Boolean = true
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Specifies the gravity used to place the content inside the view bounds.
     * Defaults to [Gravity.NO_GRAVITY] which applies no custom position.
     */
    var gravity = Gravity.NO_GRAVITY

    /**
     * Extension function to be used for converting dp values to px pixels
     */
    private fun Float.dpToPx() = context.dpToPx(this)

    /**
     * Extension function to be used for converting dp values to px pixels
     */
    private fun Int.dpToPx() = this.toFloat().dpToPx()

    /**
     * Applies style and required attributes to text paint before using it to draw the text
     * on canvas.
     */
    @Suppress("SameParameterValue")
    private fun applyTextPaint(size: Float, color: Int, bold: Boolean, textAlign: Paint.Align) {
        if (textPaint.textSize != size) {
            textPaint.textSize = size
        }

        if (textPaint.color != color) {
            textPaint.color = color
        }

        if (textPaint.typeface.isBold != bold) {
            textPaint.typeface = if (bold) {
                boldTypeface
            } else {
                normalTypeface
            }
        }

        if (textPaint.textAlign != textAlign) {
            textPaint.textAlign = textAlign
        }
    }

    /**
     * Applies the default text style values to be used for bottom labels
     */
    private fun applyBottomTextStyle(
        textAlign: Paint.Align = Paint.Align.LEFT,
        bold: Boolean = true
    ) {
        applyTextPaint(10.dpToPx(), bottomValueTextColor, bold, textAlign)
    }

    /**
     * Utility function to detect if the [text] is a numeric value
     */
    private fun isNumeric(text: String): Boolean {
        // Only values that parse as a float get a degree sign; labels do not.
        return text.toFloatOrNull() != null
    }

    /**
     * Helper function to draw a text [display] at [startX] and [y]. If the display
     * value is numeric, a degree sign is drawn after it.
     */
    private fun drawValueText(canvas: Canvas, display: String, startX: Float, y: Float) {
        canvas.drawText(display, startX, y, textPaint)
        if (isNumeric(display)) {
            // Draw the degree sign
            textPaint.textAlign = Paint.Align.LEFT
            // The value was drawn centre-aligned, so half its width past startX is its right edge,
            // where the sign starts. This leaves textPaint left-aligned, which is why every draw
            // below calls applyTextPaint first.
            canvas.drawText("\u00b0", startX + textPaint.measureText(display) / 2.0F, y, textPaint)
        }
    }

    /**
     * Helper function to calculate current height of the bottom label text display
     */
    private fun getLabelHeight(): Float {
        // Also sets textPaint to the 10dp bottom style so the metrics below match the labels.
        applyBottomTextStyle()

        val labelTextHeight = textPaint.fontMetrics.computeLineSpacing()

        // One line for the min and max values, plus one line and the 4px bar when the bottom label
        // is shown.
        return labelTextHeight + if (bottomLabelHidden) {
            0.0F
        } else {
            textPaint.fontMetrics.computeLineSpacing() + 4.0F
        }
    }

    /**
     * Computes the total heights required by this view to fit all
     * it's content properly.
     */
    private fun getContentHeight(): Float {
        return 70.dpToPx() + getLabelHeight()
    }

    /**
     * Computes the total width required by this view to fit all
     * it's content properly.
     */
    private fun getContentWidth(): Float {
        return 70.dpToPx() * 2f
    }

    /**
     * Draws the inner gauge portion using [meterTextColor], [meterArrowColor]
     * [meterActiveColor] and [meterBackgroundColor] and other surrounding labels.
     * The eye arrow is inclined using [value] and the view angle values are
     * drawn based on [angleStartValue] and [angleEndValue].
     */
    private fun drawGauge(
        canvas: Canvas,
        centerX: Float,
        value: Float,
        minAngleValue: Float,
        maxAngleValue: Float,
        angleStartValue: Float,
        angleEndValue: Float
    ) {
        // NOTE: all values are in px!
        val stroke = 8.dpToPx()
        // Keeps the outer edge of the stroke at 0..2*centerX; centerX is also the centre's y
        // because the gauge is drawn in a square at the origin.
        val radius = centerX - stroke * 0.5f

        // arcPaint is shared between elements; the reset drops settings left by the previous one.
        arcPaint.reset()
        arcPaint.apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = stroke
            color = meterBackgroundColor
        }
        // Android angles run clockwise from 3 o'clock, so 180° to 360° is the upper half circle.
        canvas.drawArc(
            centerX - radius,
            centerX - radius,
            centerX + radius,
            centerX + radius,
            180f,
            180f,
            false,
            arcPaint
        )

        arcPaint.reset()
        arcPaint.apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = stroke
            color = meterActiveColor
        }
        // Maps minAngleValue onto -180..0 degrees and the range width onto 0..180. With the
        // defaults -90..90, min -30 and max 45 give start -120° and sweep 75°.
        val startArc = minAngleValue.inverseLerp(angleStartValue, angleEndValue)
            .lerp(-180.0, 0.0).toFloat()
        val sweepArc = (maxAngleValue - minAngleValue).inverseLerp(0f, angleEndValue - angleStartValue)
            .lerp(0.0, 180.0).toFloat()
        canvas.drawArc(
            centerX - radius,
            centerX - radius,
            centerX + radius,
            centerX + radius,
            startArc,
            sweepArc,
            false,
            arcPaint
        )

        // Draw eye
        arcPaint.reset()
        arcPaint.apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = stroke + 6f
            color = meterArrowColor
        }
        // The eye uses value directly as degrees from the top: 0 gives an 8° arc from -94° to
        // -86°, 90 ends at the right end. Its 3px larger radius and 6px wider stroke keep the
        // inner edge on the gauge's inner edge and push the outer edge 6px beyond it.
        canvas.drawArc(
            centerX - (radius + 3f),
            centerX - (radius + 3f),
            centerX + (radius + 3f),
            centerX + (radius + 3f),
            value - 90.0f - 8.0f / 2.0f,
            8.0f,
            false,
            arcPaint
        )

        if (hasValidData) {
            // Draw indicator circle
            arcPaint.reset()
            arcPaint.apply {
                isAntiAlias = true
                style = Paint.Style.FILL
                strokeWidth = 1f
                color = meterArrowColor
            }
            // Fixed at the top centre, two stroke widths below the arc's outer edge; it does not
            // follow value.
            canvas.drawCircle(centerX, centerX - radius + stroke * 1.5f, 4.5f, arcPaint)

            // Draw main angle value
            applyTextPaint(30.dpToPx(), meterTextColor, true, Paint.Align.CENTER)
            drawValueText(
                canvas,
                angleFormat(value),
                centerX,
                textPaint.fontMetrics.ascent / 2.0f + radius * 1.125f
            )

            // Draw max label
            applyTextPaint(10.dpToPx(), bottomValueTextColor, true, Paint.Align.CENTER)
            // Subtracting the negative top puts the text's top on the gauge's diameter line.
            drawValueText(canvas, maxLabelText, centerX, centerX - textPaint.fontMetrics.top)
        }

        // Draw lower angle value
        applyTextPaint(10.dpToPx(), bottomValueTextColor, true, Paint.Align.CENTER)
        drawValueText(
            canvas,
            when {
                // Only negative minimums and positive maximums are shown; zero or a wrong-signed
                // value shows noValueText.
                minAngleValue < 0f -> angleFormat(minAngleValue)
                else -> noValueText
            },
            centerX - radius,
            centerX - textPaint.fontMetrics.top
        )

        // Draw max angle value
        applyTextPaint(10.dpToPx(), bottomValueTextColor, true, Paint.Align.CENTER)
        drawValueText(
            canvas, when {
                maxAngleValue > 0f -> angleFormat(maxAngleValue)
                else -> noValueText
            },
            centerX + radius,
            centerX - textPaint.fontMetrics.top
        )

        // getLabelHeight reserves no space for the bar or the lean label in this case.
        if (bottomLabelHidden) return

        arcPaint.reset()
        arcPaint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            strokeWidth = 1f
            color = meterActiveColor
        }
        // One text line below the diameter, under the min and max values.
        val startY = centerX + (textPaint.fontMetrics.bottom - textPaint.fontMetrics.top)
        val endY = startY + 4f
        canvas.drawRect(centerX - radius - stroke / 2, startY, centerX + radius + stroke / 2, endY, arcPaint)

        // Draw lean angle text
        applyTextPaint(10.dpToPx(), meterActiveColor, true, Paint.Align.CENTER)
        drawValueText(
            canvas,
            leanAngleLabelText,
            centerX,
            endY - textPaint.fontMetrics.ascent
        )
    }

    /**
     * Main draw routine to render the widget arc with all it's constituents
     */
    override fun onDraw(canvas: Canvas) {
        // restoreToCount undoes the clip, translate and scale applied after this point.
        val saveCount = canvas.saveCount
        canvas.save()

        // Clip to the allocated drawing space
        canvas.clipRect(drawBounds)

        // Scale the canvas transform matrix down/up to fit the
        // allocated drawing space
        canvas.translate(drawBounds.left.toFloat(), drawBounds.top.toFloat())
        // Maps content coordinates (contentWidth x contentHeight) onto drawBounds, so drawGauge
        // works in unscaled content units.
        canvas.scale(
            drawBounds.width() / this@BikeInfoAngleWidget.contentWidth,
            drawBounds.height() / this@BikeInfoAngleWidget.contentHeight,
        )

        // Draw gauge
        val labelPaddingBottom = 70.dpToPx()
        val arcPaddingTop = 6.dpToPx()
        val arcPaddingRight = 6.dpToPx()
        // The gauge centre ends at (70dp, 70dp) after the 6dp translate. The 64dp radius less half
        // the 8dp stroke puts the outer stroke edge 6dp inside the 140dp content width on each
        // side.
        val radius = labelPaddingBottom - min(arcPaddingTop, arcPaddingRight)
        canvas.translate(arcPaddingTop, arcPaddingRight)

        drawGauge(
            canvas,
            radius,
            this@BikeInfoAngleWidget.angleValue,
            this@BikeInfoAngleWidget.angleMinValue,
            this@BikeInfoAngleWidget.angleMaxValue,
            this@BikeInfoAngleWidget.angleStartValue,
            this@BikeInfoAngleWidget.angleEndValue
        )

        canvas.restore()
        canvas.restoreToCount(saveCount)
    }

    /**
     * Returns an exact measured spec size to apply when drawing
     */
    private fun exactSpecSize(measureSpec: Int): Int {
        // AT_MOST and UNSPECIFIED count as 0, so only an exact spec can enlarge the content size.
        val specMode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)
        return when (specMode) {
            MeasureSpec.EXACTLY -> specSize
            else -> 0
        }
    }

    /**
     * Custom-drawing view measurement policy.
     *
     * Fixed layout sizes are used as they are. Otherwise the measured size keeps the
     * aspect ratio of the drawn content.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Content size depends on bottomLabelHidden and is recomputed only here; onSizeChanged and
        // onDraw divide by these values.
        contentWidth = getContentWidth()
        contentHeight = getContentHeight()
        val aspectRatio = contentWidth / contentHeight
        val result = when {
            (layoutParams.width > 0) and (layoutParams.height > 0) -> {
                Point(layoutParams.width, layoutParams.height)
            }
            (layoutParams.width <= 0) and (layoutParams.height <= 0) -> {
                val innerWidth = max(
                    suggestedMinimumWidth,
                    max(contentWidth.toInt(), exactSpecSize(widthMeasureSpec))
                )
                val innerHeight = max(
                    suggestedMinimumHeight,
                    max(contentHeight.toInt(), exactSpecSize(heightMeasureSpec))
                )

                // Grows the shorter side so the result keeps the content aspect ratio, e.g. 140x90
                // content asked into 280x90 becomes 280x180.
                val width = max(innerWidth, (innerHeight * aspectRatio).toInt())
                val height = max(innerHeight, (innerWidth / aspectRatio).toInt())
                Point(
                    width + paddingLeft + paddingRight,
                    height + paddingTop + paddingBottom,
                )
            }
            else -> {
                // One side is fixed: the other is derived from it through the aspect ratio, and a
                // negative size is replaced. Padding is not added here.
                Point(
                    max(0, max(layoutParams.width, (aspectRatio * layoutParams.height).toInt())),
                    max(0, max(layoutParams.height, (layoutParams.width / aspectRatio).toInt())),
                )
            }
        }

        // Set the view measured dimension. If [WRAP_CONTENT] is used for desired dimension,
        // the drawable will wrap content
        val measuredWidth = View.resolveSize(result.x, widthMeasureSpec)
        val measuredHeight = View.resolveSize(result.y, heightMeasureSpec)
        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    /**
     * Fits the content with its aspect ratio into the view bounds and places it
     * there using [gravity]
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Compute the original space allocated for the view bounds
        contentBounds.set(paddingLeft, paddingTop, width - paddingRight, height - paddingBottom)
        val innerWidth = width - paddingLeft - paddingRight
        val innerHeight = height - paddingTop - paddingBottom
        val drawableAspectRatio = contentWidth / contentHeight
        // Fits the content ratio inside the padded area. With 400x100 inner space and ratio 1.5
        // this gives 150x100.
        val adjustedDesiredWidth = innerWidth.coerceAtMost((innerHeight * drawableAspectRatio).toInt())
        val adjustedDesiredHeight = innerHeight.coerceAtMost((adjustedDesiredWidth / drawableAspectRatio).toInt())

        // Places the fitted box inside contentBounds; with NO_GRAVITY it sits at the top-left of
        // the padded area.
        Gravity.apply(
            gravity,
            adjustedDesiredWidth,
            adjustedDesiredHeight,
            contentBounds,
            drawBounds,
            layoutDirection
        )
    }
}
