/*
 * Draws a 270-degree gauge that fills with the secondary colour up to a progress value and is
 * split into segments by cleared spokes. It also draws a punched-out centre holding a drawable and
 * a tinted icon, plus a tinted icon in the bottom-left corner. setMaintenance or setProgress
 * stores a target, animateProgress tweens sweepAngle towards it and invalidates, and onDraw then
 * renders the arc, the centre and the corner icon in that order from the current sweepAngle.
 * hasMaintenance is shared by the animation and both tints: without a bike the gauge jumps without
 * animating and the icons use the primary colour.
 */
package com.torvatec.connride.ui.maintenance

import a.k.a.a.b_2
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.Drawable
import android.graphics.drawable.VectorDrawable
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.torvatec.connride.R
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.utils.extensions.database.getRangeScore
import com.torvatec.connride.utils.extensions.view.dpToPx

class MaintenanceProgressBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0,
) : View(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Set only by setMaintenance or the edit-mode preview; it picks the 2000 ms or zero animation
     * duration and the icon tint.
     */
    private var hasMaintenance = false

    companion object {
        const val START_ANGLE = 135f
        const val SWEEP_ANGLE = 270f
    }

    private var targetProgress = 0
    /**
     * Starts at 100, so the first animation runs down from the full 270 degrees to the first
     * target.
     */
    private var lastProgress = 100
    /**
     * Current filled angle in degrees, written by the animator or directly in edit mode and read
     * by drawProgressArc.
     */
    private var sweepAngle = 0f
    private val primaryColor: Int
    private val secondaryColor: Int
    private val primaryPaint: Paint
    private val secondaryPaint: Paint
    private val clearPaint: Paint
    val centerCircleDrawable: Drawable?
    val centerIcon: VectorDrawable?
    val leftCornerIcon: VectorDrawable?
    private val iconInset: Int
    /**
     * Thickness of the cleared spokes; defaults to 3 dp when the attribute is absent.
     */
    private val strokeWidth: Float
    private var animator: ValueAnimator? = null

    init {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.MaintenanceProgressBarView)
        primaryColor = attributes.getColor(
            R.styleable.MaintenanceProgressBarView_primaryColor,
            ContextCompat.getColor(context, R.color.primary)
        )
        secondaryColor = attributes.getColor(
            R.styleable.MaintenanceProgressBarView_secondaryColor,
            ContextCompat.getColor(context, R.color.secondary)
        )
        primaryPaint = Paint().also { it.color = primaryColor }
        secondaryPaint = Paint().also { it.color = secondaryColor }
        clearPaint = Paint().also {
            it.color = ContextCompat.getColor(context, R.color.clear)
            it.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)
        }
        centerCircleDrawable =
            attributes.getDrawable(R.styleable.MaintenanceProgressBarView_centerCircleDrawable)
        centerIcon = attributes.getDrawable(R.styleable.MaintenanceProgressBarView_centerIcon) as? VectorDrawable
        leftCornerIcon =
            attributes.getDrawable(R.styleable.MaintenanceProgressBarView_leftCornerIcon) as? VectorDrawable
        iconInset = attributes.getDimensionPixelOffset(R.styleable.MaintenanceProgressBarView_iconInset, 0)
        strokeWidth = attributes.getDimensionPixelOffset(
            R.styleable.MaintenanceProgressBarView_strokeWidth, dpToPx(3).toInt()
        ).toFloat()
        // The layout editor runs no animator, so a 70 percent preview (189 degrees) is set
        // directly.
        if (isInEditMode) {
            hasMaintenance = true
            targetProgress = 70
            sweepAngle = progressToAngle(targetProgress)
        }
        attributes.recycle()
    }

    private fun animateProgress() {
        animator?.cancel()
        val startAngle = progressToAngle(lastProgress)
        val endAngle = progressToAngle(targetProgress)
        // Recorded before the tween runs, so a later call that cancels this one starts from this
        // target rather than from the angle reached mid-animation.
        lastProgress = targetProgress
        animator = ValueAnimator.ofFloat(startAngle, endAngle).apply {
            duration = if (hasMaintenance) 2000 else 0
            interpolator = b_2()
            addUpdateListener {
                sweepAngle = it.animatedValue as Float
                invalidate()
            }
        }
        animator?.start()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val barStart = paddingStart.toFloat()
        // Only the canvas width and start padding size the gauge: with width 200 and padding 20,
        // centerX is 110, centerY is 100 and the value passed on is 180.
        val centerX = (barStart / 2) + canvas.width / 2f
        val centerY = canvas.width / 2f
        // Although named a radius, this value is used as a diameter: drawProgressArc halves it and
        // drawCenterCircle takes 83 percent of its half.
        val outerRadius = canvas.width - barStart
        drawProgressArc(canvas, centerX, centerY, outerRadius, barStart)
        drawCenterCircle(canvas, centerX, centerY, outerRadius)
        drawLeftCornerIcon(canvas, outerRadius)
    }

    fun drawProgressArc(
        canvas: Canvas,
        centerX: Float,
        centerY: Float,
        outerRect: Float,
        innerRect: Float
    ) {
        // With 180 passed in, r is 90, so both pies share the square from (20,10) to (200,190);
        // the full primary pie is the track and the secondary pie over it covers sweepAngle from
        // 135 degrees.
        val r = outerRect / 2
        canvas.drawArc(
            centerX - r,
            centerY - r,
            centerX + r,
            centerY + r,
            START_ANGLE,
            SWEEP_ANGLE,
            true,
            primaryPaint
        )
        canvas.drawArc(
            centerX - r,
            centerY - r,
            centerX + r,
            centerY + r,
            START_ANGLE,
            sweepAngle,
            true,
            secondaryPaint
        )

        // Each line runs through the centre and well past the arc; with SRC_OUT the paint leaves
        // transparent pixels where the pies are already drawn, cutting gaps of strokeWidth every
        // 45 degrees.
        clearPaint.strokeWidth = strokeWidth
        canvas.drawLine(
            centerX - outerRect,
            centerY,
            centerX + outerRect,
            centerY,
            clearPaint
        )
        canvas.drawLine(
            centerX - outerRect,
            centerY - outerRect,
            centerX + outerRect,
            centerY + outerRect,
            clearPaint
        )
        canvas.drawLine(
            centerX,
            centerY - outerRect,
            centerX,
            centerY + outerRect,
            clearPaint
        )
        canvas.drawLine(
            centerX - outerRect,
            centerY + outerRect,
            centerX + outerRect,
            centerY - outerRect,
            clearPaint
        )
    }

    fun drawCenterCircle(canvas: Canvas, centerX: Float, centerY: Float, outerRect: Float) {
        // At 83 percent of the arc radius (74.7 for r 90), the cleared circle turns the pies into
        // a ring before the drawable fills the hole.
        val radius = outerRect * 0.83f / 2
        canvas.drawCircle(
            centerX,
            centerY, radius,
            clearPaint
        )
        setLayerType(LAYER_TYPE_SOFTWARE, primaryPaint)
        centerCircleDrawable?.setBounds(
            (centerX - radius).toInt(),
            (centerY - radius).toInt(),
            (centerX + radius).toInt(),
            (centerY + radius).toInt()
        )
        centerCircleDrawable?.draw(canvas)

        val iconColor = if (hasMaintenance) secondaryColor else primaryColor
        // Half the icon's side: 0.9 times 74.7 over 2 is about 33.6, so a roughly 67 px icon is
        // centred and lifted by 2 dp.
        val iconSize = 0.9 * radius / 2
        centerIcon?.apply {
            setBounds(
                (centerX - iconSize).toInt(),
                (centerY - iconSize - dpToPx(2)).toInt(),
                (centerX + iconSize).toInt(),
                (centerY + iconSize - dpToPx(2)).toInt()
            )
            setTint(iconColor)
            draw(canvas)
        }
    }

    fun drawLeftCornerIcon(canvas: Canvas, width: Float) {
        val iconColor = if (hasMaintenance) secondaryColor else primaryColor
        // Receives the value onDraw passes as outerRadius, so with 180 the icon is about 19.8 px
        // square, flush with the left edge and iconInset above the bottom.
        val iconSizeLeft = width.toDouble() * 0.11
        val left = 0f
        val right = left + iconSizeLeft
        val bottom: Int = canvas.height - iconInset
        val top = bottom - iconSizeLeft
        leftCornerIcon?.apply {
            setBounds(
                left.toInt(), top.toInt(), right.toInt(), bottom
            )
            setTint(iconColor)
            draw(canvas)
        }
    }

    /**
     * Linear map from percent to degrees: 0 gives 0, 70 gives 189, 100 gives the full 270.
     */
    private fun progressToAngle(progress: Int): Float =
        SWEEP_ANGLE * (progress.toFloat() / 100f)

    fun setMaintenance(bike: Bike?) {
        hasMaintenance = bike != null
        // A null bike clears hasMaintenance and targets 0, so the zero-duration animation empties
        // the arc at once and the icons take the primary colour.
        val progress = bike?.getRangeScore() ?: 0
        setProgress(progress)
    }

    fun setProgress(progress: Int) {
        targetProgress = progress
        // The editor skips animation; otherwise an unchanged progress is ignored unless no
        // animator exists yet, so the first value animates even when it equals the initial 100.
        if (isInEditMode) {
            sweepAngle = progressToAngle(progress)
            invalidate()
        } else if (progress != lastProgress || animator == null) {
            animateProgress()
        }
    }
}
