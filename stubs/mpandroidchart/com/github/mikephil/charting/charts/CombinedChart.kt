// Stand-in for MPAndroidChart's CombinedChart (com.github.PhilJay:MPAndroidChart, served by JitPack only, which can't
// be reached): a view that draws line and bar data sets against a left and a right axis, shows a window of the x
// axis (at most the visible range set) that drags sideways with the finger and centres on a given x, with only the
// members that the app calls.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.components.YAxis.AxisDependency
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet

class CombinedChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    val description = Description()
    val legend = Legend()
    val xAxis = XAxis()
    val axisLeft = YAxis(AxisDependency.LEFT)
    val axisRight = YAxis(AxisDependency.RIGHT)
    var data: CombinedData? = null
        private set

    private val offsets = FloatArray(4)
    private var drawGridBackground = true
    private var dragDeceleration = true
    private var touchEnabled = true
    /**
     * Pinch, scale and deceleration settings are only stored: this stub has no zoom or fling,
     * while the library's chart zooms and flings when these are on.
     */
    private var pinchZoom = true
    private var dragEnabled = true
    private var scaleXEnabled = true
    private var scaleYEnabled = true
    private var visibleXRangeMaximum = Float.MAX_VALUE
    private var lastTouchX = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 3f }

    /** The shown window of the x axis. */
    var lowestVisibleX = 0f
        private set
    var highestVisibleX = 0f
        private set

    fun setViewPortOffsets(left: Float, top: Float, right: Float, bottom: Float) {
        offsets[0] = left; offsets[1] = top; offsets[2] = right; offsets[3] = bottom
    }

    fun setDrawGridBackground(enabled: Boolean) { drawGridBackground = enabled }
    fun setDragDecelerationEnabled(enabled: Boolean) { dragDeceleration = enabled }
    fun setTouchEnabled(enabled: Boolean) { touchEnabled = enabled }
    fun setPinchZoom(enabled: Boolean) { pinchZoom = enabled }
    fun setDragEnabled(enabled: Boolean) { dragEnabled = enabled }
    fun setScaleXEnabled(enabled: Boolean) { scaleXEnabled = enabled }
    fun setScaleYEnabled(enabled: Boolean) { scaleYEnabled = enabled }

    fun setData(data: CombinedData?) {
        this.data = data
        notifyDataSetChanged()
    }

    /** Recomputes the axis ranges from the data and shows the x window from the axis start. */
    fun notifyDataSetChanged() {
        val data = data ?: return
        xAxis.calculate(data.xMin, data.xMax)
        axisLeft.calculate(data.yMin(AxisDependency.LEFT) ?: 0f, data.yMax(AxisDependency.LEFT) ?: 0f)
        axisRight.calculate(data.yMin(AxisDependency.RIGHT) ?: 0f, data.yMax(AxisDependency.RIGHT) ?: 0f)
        moveWindow(xAxis.axisMinimum, minOf(xAxis.axisMaximum - xAxis.axisMinimum, visibleXRangeMaximum))
        invalidate()
    }

    fun setVisibleXRangeMaximum(range: Float) {
        visibleXRangeMaximum = range
        val width = highestVisibleX - lowestVisibleX
        if (width > range) moveWindow(lowestVisibleX + (width - range) / 2, range)
    }

    /** Centres the window on x; the y value and axis are kept for the library's signature. */
    fun centerViewTo(xValue: Float, yValue: Float, axis: AxisDependency) {
        val width = highestVisibleX - lowestVisibleX
        moveWindow(xValue - width / 2, width)
        invalidate()
    }

    private fun moveWindow(start: Float, width: Float) {
        val from = start.coerceIn(xAxis.axisMinimum, maxOf(xAxis.axisMinimum, xAxis.axisMaximum - width))
        lowestVisibleX = from
        highestVisibleX = from + width
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Touch only drags the window; the library's chart also highlights a tapped value and
        // zooms on double tap.
        if (!touchEnabled || !dragEnabled || width == 0) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> lastTouchX = event.x
            MotionEvent.ACTION_MOVE -> {
                val range = highestVisibleX - lowestVisibleX
                moveWindow(lowestVisibleX - (event.x - lastTouchX) * range / width, range)
                lastTouchX = event.x
                invalidate()
            }
        }
        return true
    }

    /**
     * Only bars and lines are drawn: no axes, labels, grid lines, grid background, circles,
     * values, legend or description, all of which the library draws when they are enabled.
     */
    override fun onDraw(canvas: Canvas) {
        // With no data nothing is drawn, where the library's chart shows its no-data text.
        val data = data ?: return
        val left = offsets[0]
        val top = offsets[1]
        val chartWidth = width - offsets[0] - offsets[2]
        val chartHeight = height - offsets[1] - offsets[3]
        val xRange = (highestVisibleX - lowestVisibleX).takeIf { it > 0 } ?: return
        fun px(x: Float) = left + (x - lowestVisibleX) / xRange * chartWidth
        fun py(y: Float, axis: YAxis): Float {
            val span = (axis.axisMaximum - axis.axisMinimum).takeIf { it != 0f } ?: 1f
            return top + chartHeight - (y - axis.axisMinimum) / span * chartHeight
        }
        for (set in data.dataSets) {
            val axis = if (set.axisDependency == AxisDependency.LEFT) axisLeft else axisRight
            paint.color = set.color
            if (set is IBarDataSet) {
                paint.style = Paint.Style.FILL
                // Bars rise from the axis minimum, whereas the library's bars start at zero.
                val half = (data.barData?.barWidth ?: 0f) / 2
                set.entries.forEach { canvas.drawRect(px(it.x - half), py(it.y, axis), px(it.x + half), py(axis.axisMinimum, axis), paint) }
            } else if (set is ILineDataSet && set.entries.isNotEmpty()) {
                val path = Path()
                set.entries.forEachIndexed { i, e -> if (i == 0) path.moveTo(px(e.x), py(e.y, axis)) else path.lineTo(px(e.x), py(e.y, axis)) }
                if (set.isDrawFilledEnabled) {
                    val fill = Path(path)
                    fill.lineTo(px(set.entries.last().x), top + chartHeight)
                    fill.lineTo(px(set.entries.first().x), top + chartHeight)
                    fill.close()
                    paint.style = Paint.Style.FILL
                    paint.color = set.fillColor
                    canvas.drawPath(fill, paint)
                    paint.color = set.color
                }
                paint.style = Paint.Style.STROKE
                canvas.drawPath(path, paint)
            }
        }
    }
}
