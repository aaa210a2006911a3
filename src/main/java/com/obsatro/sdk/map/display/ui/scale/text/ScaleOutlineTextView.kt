/*
 * Draws its text twice per frame to give it an outline. The first pass strokes the glyphs in
 * strokeColor with strokeWidth, and the second fills them in the normal text color on top. Stroke
 * width, stroke color and two font sizes start from resource defaults and are then overridden by
 * any matching ScaleViewText XML attributes. invalidate is muted while the outline pass swaps
 * colors, so the swap does not schedule another draw.
 */
package com.obsatro.sdk.map.display.ui.scale.text

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import com.obsatro.sdk.map.display.common.R

/**
 * A scaleTextView class is a text view with ability to set to draw an outline.
 * @property strokeWidth width of the outline stroke.
 * @property strokeColor color of the outline stroke.
 */
internal class ScaleOutlineTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatTextView(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Each of these holds the attribute resource id found at that position of the
         * ScaleViewText styleable array, not the position itself.
         */
        private val strokeWidthIndex: Int =
            R.styleable.ScaleViewText[R.styleable.ScaleViewText_scale_text_stroke_width]

        private val strokeColorIndex: Int =
            R.styleable.ScaleViewText[R.styleable.ScaleViewText_scale_text_stroke_color]

        private val valueFontSizeIndex: Int =
            R.styleable.ScaleViewText[R.styleable.ScaleViewText_scale_text_value_font_size]

        private val unitFontSizeIndex: Int =
            R.styleable.ScaleViewText[R.styleable.ScaleViewText_scale_text_unit_font_size]

        /**
         * obtainStyledAttributes expects attribute ids in ascending order, so loadAttributes sorts
         * this array before using it.
         */
        private val styleableAttrs =
            intArrayOf(strokeWidthIndex, strokeColorIndex, valueFontSizeIndex, unitFontSizeIndex)

        private val CLASS_NAME = ScaleOutlineTextView::class.simpleName
    }

    private var drawingOutline = false

    /**
     * This is null whenever the context is not itself an AppCompatActivity, for example a
     * ContextWrapper around one.
     */
    private val lifecycleScope: LifecycleCoroutineScope?

    internal var strokeWidth: Float
    internal var strokeColor: Int
    internal var valueFontSize: Int
    internal var unitFontSize: Int

    init {
        strokeWidth = resources.getDimension(R.dimen.default_scale_text_stroke_width)
        unitFontSize = resources.getDimensionPixelSize(R.dimen.scale_unit_font_size)
        valueFontSize = resources.getDimensionPixelSize(R.dimen.scale_value_font_size)
        strokeColor = ContextCompat.getColor(context, R.color.maps_white_alpha_40)
        lifecycleScope = (context as? AppCompatActivity)?.lifecycleScope
        // Defaults are assigned first so every property is initialized even without attributes;
        // loadAttributes then overrides only those present in XML.
        attrs?.let { loadAttributes(context, it) }
    }

    private fun loadAttributes(context: Context, attrs: AttributeSet) {
        // also sorts the shared companion array in place, so later instances find it already
        // sorted. indexOf then maps each attribute id to its column in the returned TypedArray.
        val stylableAttrsSorted = styleableAttrs.also { it.sort() }
        context.obtainStyledAttributes(
            attrs,
            stylableAttrsSorted,
        ).also {
            unitFontSize = it.getDimensionPixelSize(
                stylableAttrsSorted.indexOf(unitFontSizeIndex),
                resources.getDimensionPixelSize(R.dimen.scale_unit_font_size),
            )
            valueFontSize = it.getDimensionPixelSize(
                stylableAttrsSorted.indexOf(valueFontSizeIndex),
                resources.getDimensionPixelSize(R.dimen.scale_value_font_size),
            )
            strokeWidth = it.getDimension(
                stylableAttrsSorted.indexOf(strokeWidthIndex),
                resources.getDimension(R.dimen.default_scale_text_stroke_width),
            )
            strokeColor = it.getColor(
                stylableAttrsSorted.indexOf(strokeColorIndex),
                ContextCompat.getColor(this.context, R.color.maps_white_alpha_40),
            )
            // The TypedArray is recycled only after all four values have been read from it.
            it.recycle()
        }
    }

    override fun invalidate() {
        // setTextColor inside onDraw requests a redraw. Dropping that request during the outline
        // pass keeps onDraw from scheduling itself in an endless loop.
        if (drawingOutline) return
        super.invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        drawingOutline = true
        val textColor = textColors.defaultColor
        setTextColor(strokeColor)
        paint.strokeWidth = strokeWidth
        paint.style = Paint.Style.STROKE
        super.onDraw(canvas)
        // The text color is restored before drawingOutline is cleared, so this change also skips
        // invalidate. The paint is reset to a zero-width fill, so the second pass draws solid
        // glyphs over the stroke and only its outer part stays visible.
        setTextColor(textColor)
        paint.strokeWidth = 0f
        paint.style = Paint.Style.FILL
        drawingOutline = false
        super.onDraw(canvas)
    }

    /**
     * Set the font size of the unit text view.
     * @param size of font in pixels.
     */
    fun setScaleUnitFontSizeAttribute(size: Int) {
        unitFontSize = size
    }

    /**
     * Set the font size of the value text view.
     * @param size of font in pixels.
     */
    fun setScaleValueFontSizeAttribute(size: Int) {
        valueFontSize = size
    }
}
