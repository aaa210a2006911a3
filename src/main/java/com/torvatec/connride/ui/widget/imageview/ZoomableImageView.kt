package com.torvatec.connride.ui.widget.imageview

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * Image view of the trip album: the picture is fitted to the view, can be pinched up to
 * [MAX_ZOOM] times and panned while zoomed. [canPan] tells the album pager whether a horizontal
 * drag moves the picture (it still has room in that direction) or should turn the page.
 */
class ZoomableImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    private val imageMatrix = Matrix()
    private var zoom = 1f
    private var lastX = 0f
    private var lastY = 0f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val newZoom = (zoom * detector.scaleFactor).coerceIn(1f, MAX_ZOOM)
            val factor = newZoom / zoom
            zoom = newZoom
            imageMatrix.postScale(factor, factor, detector.focusX, detector.focusY)
            keepInside()
            return true
        }
    })

    init {
        scaleType = ScaleType.MATRIX
    }

    /**
     * True while the picture can still move by dx pixels horizontally (positive dx moves the view
     * port to the right, so the picture's right edge must lie beyond the view).
     */
    fun canPan(dx: Int): Boolean {
        if (zoom <= 1f) return false
        val bounds = imageBounds() ?: return false
        return if (dx > 0) bounds.right > width + 0.5f else bounds.left < -0.5f
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        fitImage()
    }

    override fun setImageDrawable(drawable: android.graphics.drawable.Drawable?) {
        super.setImageDrawable(drawable)
        fitImage()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                if (!scaleDetector.isInProgress && zoom > 1f) {
                    imageMatrix.postTranslate(event.x - lastX, event.y - lastY)
                    keepInside()
                }
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_POINTER_UP -> {
                val keep = if (event.actionIndex == 0) 1 else 0
                lastX = event.getX(keep)
                lastY = event.getY(keep)
            }
            MotionEvent.ACTION_UP -> if (zoom <= 1f) performClick()
        }
        return true
    }

    override fun performClick(): Boolean = super.performClick()

    /** Back to the whole picture, unzoomed, as when it was set. */
    fun reset() = fitImage()

    private fun fitImage() {
        val drawable = drawable ?: return
        if (width == 0 || height == 0 || drawable.intrinsicWidth <= 0 || drawable.intrinsicHeight <= 0) return
        zoom = 1f
        imageMatrix.setRectToRect(
            RectF(0f, 0f, drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat()),
            RectF(0f, 0f, width.toFloat(), height.toFloat()),
            Matrix.ScaleToFit.CENTER
        )
        setImageMatrix(imageMatrix)
    }

    private fun imageBounds(): RectF? {
        val drawable = drawable ?: return null
        return RectF(0f, 0f, drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat()).also { imageMatrix.mapRect(it) }
    }

    /**
     * A picture larger than the view keeps its edges outside the view; a smaller one stays
     * centred.
     */
    private fun keepInside() {
        val bounds = imageBounds() ?: return
        val dx = when {
            bounds.width() <= width -> width / 2f - bounds.centerX()
            bounds.left > 0 -> -bounds.left
            bounds.right < width -> width - bounds.right
            else -> 0f
        }
        val dy = when {
            bounds.height() <= height -> height / 2f - bounds.centerY()
            bounds.top > 0 -> -bounds.top
            bounds.bottom < height -> height - bounds.bottom
            else -> 0f
        }
        imageMatrix.postTranslate(dx, dy)
        setImageMatrix(imageMatrix)
    }

    private companion object {
        const val MAX_ZOOM = 4f
    }
}
