package com.torvatec.connride.mona.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import com.torvatec.connride.feature.mona.R
import kotlin.math.roundToInt

/**
 * A combined view using [R.layout.view_vertical_progress_bar].
 *
 * It shows a vertical progress bar with up and down arrows, and a custom indicator.
 */
class VerticalProgressBar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val iconUpView: ImageView
    private val iconDownView: ImageView
    private val arrowUpView: ImageView
    private val arrowDownView: ImageView
    private val progressBar: ProgressBar

    private var indicatorDrawable: Drawable

    /**
     * The icon that is being displayed at the top of the progress bar.
     */
    var iconUp: Drawable?
        get() = iconUpView.drawable
        set(value) {
            iconUpView.setImageDrawable(value)
            // GONE rather than INVISIBLE, so a missing icon takes no space in the vertical layout.
            iconUpView.visibility = if (value != null) View.VISIBLE else View.GONE
        }

    /**
     * The icon that is being displayed at the bottom of the progress bar.
     */
    var iconDown: Drawable?
        get() = iconDownView.drawable
        set(value) {
            iconDownView.setImageDrawable(value)
            iconDownView.visibility = if (value != null) View.VISIBLE else View.GONE
        }

    /**
     * The determinate progress of the progress bar.
     */
    var progress: Int
        get() = progressBar.progress
        set(value) {
            progressBar.progress = value

            updateArrowStates()
        }

    /**
     * The maximum progress of the progress bar.
     */
    var max: Int
        get() = progressBar.max
        set(value) {
            progressBar.max = value

            updateArrowStates()
        }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        // A layout draws only its children unless told otherwise; the needle is this view's own
        // drawing.
        setWillNotDraw(false)

        // Attaching to this view makes the layout's children direct children, so the lookups below
        // find them; inflation must come first.
        LayoutInflater.from(context).inflate(R.layout.view_vertical_progress_bar, this, true)
        iconUpView = findViewById(R.id.progress_icon_up)!!
        iconDownView = findViewById(R.id.progress_icon_down)!!
        arrowUpView = findViewById(R.id.progress_arrow_up)!!
        arrowDownView = findViewById(R.id.progress_arrow_down)!!
        progressBar = findViewById(R.id.progress_bar)!!

        val array = context.obtainStyledAttributes(attrs, R.styleable.VerticalProgressBar)

        // When the attribute is absent, getDrawable returns null and the current icon is kept;
        // assigning through the property also sets its visibility.
        iconUp = array.getDrawable(R.styleable.VerticalProgressBar_verticalProgressBar_icon_up) ?: iconUp
        iconDown = array.getDrawable(R.styleable.VerticalProgressBar_verticalProgressBar_icon_down) ?: iconDown

        // Passing the current value as the default leaves max and progress unchanged when the
        // attributes are absent; max comes first so that a progress above the default max stays.
        max = array.getInteger(R.styleable.VerticalProgressBar_verticalProgressBar_max, max)
        progress = array.getInteger(R.styleable.VerticalProgressBar_verticalProgressBar_progress, progress)

        // An absent attribute reads as -1, which maps to NONE and leaves the arrow margins
        // untouched.
        when (Position.fromValue(array.getInt(R.styleable.VerticalProgressBar_verticalProgressBar_position, -1))) {
            Position.LEFT -> {
                setArrowMargins(
                        top = resources.getDimensionPixelSize(R.dimen.collapsed_maneuver_bar_arrow_margin_top),
                        bottom = resources.getDimensionPixelSize(R.dimen.collapsed_maneuver_bar_arrow_margin_bottom)
                )
            }
            Position.RIGHT -> {
                setArrowMargins(
                        top = resources.getDimensionPixelSize(R.dimen.expanded_maneuver_bar_arrow_margin_top),
                        bottom = resources.getDimensionPixelSize(R.dimen.expanded_maneuver_bar_arrow_margin_bottom)
                )
            }
            else -> {
                // Nothing to do for undefined position value
            }
        }

        // Recycled only after every attribute has been read.
        array.recycle()

        // Throws if the needle drawable cannot be resolved.
        indicatorDrawable = ContextCompat.getDrawable(context, R.drawable.maneuver_bar_indicator_needle)!!

        updateArrowStates()
    }

    /**
     * Toggles the "pressed" state for the down arrow.
     *
     * @see View.setPressed
     */
    fun setArrowDownPressed(value: Boolean) {
        arrowDownView.isPressed = value
    }

    /**
     * Toggles the "pressed" state for the up arrow.
     *
     * @see View.setPressed
     */
    fun setArrowUpPressed(value: Boolean) {
        arrowUpView.isPressed = value
    }

    override fun onDrawForeground(canvas: Canvas) {
        // Runs after the children are drawn, so the needle appears over the progress bar, while
        // the foreground and scrollbars drawn by super sit above it.
        drawIndicator(canvas)
        super.onDrawForeground(canvas)
    }

    /**
     * Sets the top and bottom margins for the arrows on the progress bar.
     */
    private fun setArrowMargins(top: Int, bottom: Int) {
        (arrowUpView.layoutParams as LayoutParams).topMargin = top
        (arrowDownView.layoutParams as LayoutParams).bottomMargin = bottom
    }

    /**
     * Draws the custom indicator of the progress bar.
     */
    private fun drawIndicator(canvas: Canvas) {
        val width: Float = width.toFloat()
        // Keeps the drawable's aspect ratio at the full view width, e.g. width 40 with an
        // intrinsic size of 20x10 gives height 20.
        val height: Float = (width / indicatorDrawable.intrinsicWidth) * indicatorDrawable.intrinsicHeight

        val x: Float = progressBar.x + (progressBar.width / 2f)
        // Measured up from the bar's bottom, e.g. bar y 10, height 200, progress 25 of 100 gives
        // 10 + 200 - 50 = 160.
        val y: Float = progressBar.y + progressBar.height - ((progress.toFloat() / max) * progressBar.height)

        // Save and restore keep the translation from affecting the foreground drawing that
        // follows.
        canvas.save()

        // The bounds are centred on the origin, so the translation below places the needle's
        // centre at (x, y).
        indicatorDrawable.setBounds(-(width / 2).roundToInt(), -(height / 2).roundToInt(), (width / 2).roundToInt(), (height / 2).roundToInt())
        canvas.translate(x, y)
        indicatorDrawable.draw(canvas)

        canvas.restore()
    }

    private fun updateArrowStates() {
        // Up is enabled only below max, and down only above zero.
        arrowUpView.isEnabled = progress < max
        arrowDownView.isEnabled = progress > 0

        // Redraws so the needle follows the new progress or max.
        invalidate()
    }

    private enum class Position {
        NONE, LEFT, RIGHT;

        companion object {
            /**
             * Any value other than 0 or 1, including the -1 default, yields NONE.
             */
            fun fromValue(value: Int): Position = when (value) {
                0 -> LEFT
                1 -> RIGHT
                else -> NONE
            }
        }
    }
}
