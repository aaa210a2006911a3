/*
 * Plots trip samples on a CombinedChart as two series, with each sample's duration as x: the first
 * selected stat uses the hidden left y axis and the second uses the hidden right one. setRaceStats
 * clears the y limits and passes every sample through addEntries for both sides, which tracks
 * running minima and maxima and the largest x. adjustAxisRanges then turns those limits into axis
 * bounds, and buildChartData styles the two sets. After the call, the getters return the adjusted
 * limits.
 */
package com.torvatec.connride.ui.trip.details.graph

import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.torvatec.connride.ColorRes
import com.torvatec.connride.domain.trip.graph.GraphSelectorRaceStatsType
import com.torvatec.connride.foundation.measure.Distance
import com.torvatec.connride.ui.trip.details.TripDetailsItem
import com.torvatec.connride.units.DistanceUnit
import com.torvatec.connride.units.SpeedUnit
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.YAxis.AxisDependency
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.DataSet
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import kotlin.math.ceil
import kotlin.math.floor

/**
 * initialShownXValues and maxShownXValues are x widths: the first limits how much is visible when
 * data is loaded, the second how far the user can zoom out; setRaceStats compares half of each
 * with maxX.
 */
class TripDetailsChartAdapter(private val chartView: CombinedChart,
                              private val initialShownXValues: Long,
                              private val maxShownXValues: Long) {
    private enum class ChartType {
        LINE,
        BAR
    }

    @get:JvmName("leftMinValue")
    var leftMin: Float? = null
    @get:JvmName("leftMaxValue")
    var leftMax: Float? = null
    @get:JvmName("rightMinValue")
    var rightMin: Float? = null
    @get:JvmName("rightMaxValue")
    var rightMax: Float? = null
    /**
     * setRaceStats does not clear this, so it keeps the largest duration seen over every call.
     */
    @get:JvmName("maxXValue")
    var maxX: Float = 0f
    /**
     * These apply until the first setRaceStats; a null unit falls back to km/h or metres in
     * valueFor.
     */
    private var speedUnit: SpeedUnit? = SpeedUnit.KMH
    private var distanceUnit: DistanceUnit? = DistanceUnit.M

    /**
     * This is the midpoint of the visible x window: lowest 100 and highest 160 give 130.
     */
    val visibleCenterX: Float
        get() = (chartView.highestVisibleX + chartView.lowestVisibleX) / 2

    init {
        chartView.setViewPortOffsets(0f, 0f, 0f, 0f)
        chartView.setDrawGridBackground(false)
        // With deceleration off, a drag stops when the finger lifts; only x scaling is allowed, so
        // the y bounds from adjustAxisRanges stay fixed.
        chartView.setDragDecelerationEnabled(false)
        chartView.description.setEnabled(false)
        chartView.setTouchEnabled(true)
        chartView.setPinchZoom(false)
        chartView.setDragEnabled(true)
        chartView.setScaleXEnabled(true)
        chartView.setScaleYEnabled(false)

        chartView.axisLeft.apply {
            setSpaceTop(0f)
            setSpaceBottom(0f)
            spaceMax = 0f
            spaceMin = 0f
            setDrawLabels(false)
            setDrawGridLines(false)
            setDrawAxisLine(false)
        }

        chartView.axisRight.apply {
            setSpaceTop(0f)
            setSpaceBottom(0f)
            spaceMax = 0f
            spaceMin = 0f
            setDrawLabels(false)
            setDrawGridLines(false)
            setDrawAxisLine(false)
        }

        chartView.xAxis.apply {
            setDrawAxisLine(false)
            setDrawGridLines(false)
            setDrawLabels(false)
        }
    }

    /**
     * Adds one sample to one side. Its value widens that side's running minimum and maximum
     * (values 5, 3, 8 leave 3 and 8), and its duration becomes x and raises maxX when larger.
     */
    private fun addEntries(data: TripDetailsItem,
                           entries: MutableList<BarEntry>,
                           selectedType: GraphSelectorRaceStatsType,
                           axisDependency: AxisDependency) {
        val value = valueFor(data, selectedType)
        val chartType = chartTypeFor(selectedType)
        if (chartType == ChartType.BAR) {
            if (axisDependency == AxisDependency.RIGHT) {
                rightMax = 1f
            } else {
                leftMax = 1f
            }
            entries.add(BarEntry(-1f, 0f))
        }

        if (axisDependency == AxisDependency.LEFT) {
            leftMin = leftMin?.let { minOf(value, it) } ?: value
            leftMax = leftMax?.let { maxOf(value, it) } ?: value
        }

        if (axisDependency == AxisDependency.RIGHT) {
            rightMin = rightMin?.let { minOf(value, it) } ?: value
            rightMax = rightMax?.let { maxOf(value, it) } ?: value
        }

        val xValue = data.duration.toFloat()
        this.maxX = maxOf(xValue, maxX)

        // The list is typed as BarEntry but a line sample is a plain Entry; the cast works because
        // generic types are erased at runtime, so readers must treat the elements as Entry.
        val entry = if (chartType == ChartType.LINE) Entry(xValue, value) else BarEntry(xValue, value)
        @Suppress("UNCHECKED_CAST")
        (entries as MutableList<Entry>).add(entry)
    }

    /**
     * The right set is built first, then the left; each is tied to its axis and colour by
     * styleRightSet or styleLeftSet and goes into the LineData or the BarData by type.
     */
    @Suppress("UNCHECKED_CAST")
    private fun buildChartData(leftEntries: MutableList<BarEntry>,
                               leftSelectedType: ChartType,
                               rightEntries: MutableList<BarEntry>,
                               rightSelectedType: ChartType): CombinedData {
        val lineDataSet = mutableListOf<ILineDataSet>()
        val barDataSet = mutableListOf<IBarDataSet>()

        when (rightSelectedType) {
            ChartType.BAR -> {
                val barSet = BarDataSet(rightEntries, leftSelectedType.name).disableValues()
                styleRightSet(barSet as DataSet<Entry>)
                barDataSet.add(barSet)
            }
            else -> {
                val dataSet = LineDataSet(rightEntries, rightSelectedType.name)
                styleLineSet(dataSet)
                styleRightSet(dataSet)
                lineDataSet.add(dataSet)
            }
        }

        when (leftSelectedType) {
            ChartType.BAR -> {
                val barSet = BarDataSet(leftEntries, leftSelectedType.name).disableValues()
                styleLeftSet(barSet as DataSet<Entry>)
                barDataSet.add(barSet)
            }
            else -> {
                val dataSet = LineDataSet(leftEntries, leftSelectedType.name)
                styleLineSet(dataSet)
                styleLeftSet(dataSet)
                lineDataSet.add(dataSet)
            }
        }

        val data = CombinedData()
        data.setData(LineData(lineDataSet))
        val barData = BarData(barDataSet)
        barData.barWidth = barWidth
        data.setData(barData)

        return data
    }

    /**
     * The when lists every enum constant as an expression, so a new constant will not compile
     * until it is mapped here.
     */
    private fun chartTypeFor(type: GraphSelectorRaceStatsType): ChartType {
        return when (type) {
            GraphSelectorRaceStatsType.SPEED,
            GraphSelectorRaceStatsType.THROTTLE,
            GraphSelectorRaceStatsType.RPM,
            GraphSelectorRaceStatsType.ALTITUDE -> ChartType.LINE
        }
    }

    /**
     * Writes the adjusted limits back to the fields, so the getters return the bounds the axes
     * use.
     */
    private fun adjustAxisRanges() {
        val leftMinValue = leftMin
        if (leftMinValue == null) {
            leftMin = 0f
        }

        if (rightMin == null) {
            rightMin = 0f
        }

        if (leftMax == null) {
            leftMax = 10f
        }

        if (rightMax == null) {
            rightMax = 10f
        }

        // A flat series would give an axis of zero height, so 40 and 40 become 40 and 41.
        if (leftMin == leftMax) {
            leftMax = leftMin!! + 1
        }

        if (rightMin == rightMax) {
            rightMax = rightMin!! + 1
        }

        // Round the axis out to whole tens when both limits share the same integer part
        if (floor(leftMin!!) == floor(leftMax!!)) {
            // For example, 41.2 and 41.9 become 40 and 50, while 40 and 41 from the step above
            // stay as they are.
            leftMin = floor(leftMin!! / 10) * 10
            leftMax = ceil(leftMax!! / 10) * 10
        }
        chartView.axisLeft.setAxisMinimum(leftMin!!)
        chartView.axisLeft.setAxisMaximum(leftMax!!)

        // Round the axis out to whole tens when both limits share the same integer part
        if (floor(rightMin!!) == floor(rightMax!!)) {
            rightMin = floor(rightMin!! / 10) * 10
            rightMax = ceil(rightMax!! / 10) * 10
        }
        chartView.axisRight.setAxisMinimum(rightMin!!)
        chartView.axisRight.setAxisMaximum(rightMax!!)
    }

    private fun BarDataSet.disableValues(): BarDataSet {
        this.setDrawValues(false)
        return this
    }

    private fun styleLeftSet(set: DataSet<Entry>): DataSet<Entry> {
        set.setAxisDependency(AxisDependency.LEFT)
        set.setColor(ContextCompat.getColor(chartView.context, ColorRes.chartLeft))
        return set
    }

    private fun styleLineSet(set: LineDataSet): LineDataSet {
        set.setDrawValues(false)
        set.setDrawCircles(false)
        return set
    }

    /**
     * A right-side line set also gets a filled area; a bar set gets only the axis and colour.
     */
    private fun styleRightSet(set: DataSet<Entry>): DataSet<Entry> {
        set.setAxisDependency(AxisDependency.RIGHT)
        set.setColor(ContextCompat.getColor(chartView.context, ColorRes.chartRight))

        (set as? LineDataSet)?.apply {
            setDrawFilled(true)
            setFillColor(ContextCompat.getColor(chartView.context, ColorRes.chartRightFill))
        }

        return set
    }

    /**
     * Missing readings give 0, and addEntries counts that 0 in the axis limits. Speed uses the
     * chosen unit or km/h. Altitude uses metres for a metric or null unit and feet otherwise, and
     * is 0 without a position or without elevation.
     */
    fun valueFor(data: TripDetailsItem, selectedType: GraphSelectorRaceStatsType): Float {
        return when (selectedType) {
            GraphSelectorRaceStatsType.SPEED -> data.speed?.valueIn(speedUnit ?: SpeedUnit.KMH)?.toFloat()
                                                        ?: 0f
            GraphSelectorRaceStatsType.THROTTLE -> data.throttle?.toFloat() ?: 0f
            GraphSelectorRaceStatsType.RPM -> data.rpm?.toFloat() ?: 0f
            GraphSelectorRaceStatsType.ALTITUDE -> {
                val unit = distanceUnit?.let { if (it.isMetric) DistanceUnit.M else DistanceUnit.FT }
                        ?: DistanceUnit.M
                val position = data.position
                if (position == null || position.hasElevation().not()) {
                    return 0f
                }

                return Distance.factory.of(position.elevation).valueIn(unit).toFloat()
            }
        }
    }

    fun getLeftMax(): Float? {
        return leftMax
    }

    fun getRightMax(): Float? {
        return rightMax
    }

    fun getMaxX(): Float {
        return maxX
    }

    fun getLeftMin(): Float? {
        return leftMin
    }

    fun getRightMin(): Float? {
        return rightMin
    }

    /**
     * Scrolls so x sits at the horizontal midpoint that visibleCenterX reads; the y argument is
     * the view's own y position.
     */
    fun centerOn(x: Float) {
        chartView.centerViewTo(x, chartView.y, AxisDependency.LEFT)
    }

    fun setRaceStats(raceStatsData: List<TripDetailsItem>,
                     firstSelectedGraphType: GraphSelectorRaceStatsType,
                     secondSelectedGraphType: GraphSelectorRaceStatsType,
                     speedUnit: SpeedUnit?,
                     distanceUnit: DistanceUnit?) {
        // The units are stored before the empty check, so an empty list still changes the units
        // for the next call but leaves the current data and limits as they were.
        this.speedUnit = speedUnit
        this.distanceUnit = distanceUnit

        if (raceStatsData.isEmpty()) {
            return
        }

        // The limits restart from null so that a previous data set does not widen the new axes.
        leftMax = null
        leftMin = null
        rightMin = null
        rightMax = null

        val leftEntries = mutableListOf<BarEntry>()
        val rightEntries = mutableListOf<BarEntry>()

        for (data in raceStatsData) {
            addEntries(data, leftEntries, firstSelectedGraphType, AxisDependency.LEFT)
            addEntries(data, rightEntries, secondSelectedGraphType, AxisDependency.RIGHT)
        }

        adjustAxisRanges()

        val data = buildChartData(leftEntries,
                chartTypeFor(firstSelectedGraphType),
                rightEntries,
                chartTypeFor(secondSelectedGraphType))
        chartView.setData(data)

        chartView.data?.setHighlightEnabled(false)

        chartView.legend.setEnabled(false)

        // Each width is its cap when maxX exceeds half the cap, otherwise twice maxX: with caps 60
        // and 300, a maxX of 20 gives 40 and 40, and a maxX of 100 gives 60 and 200.
        val maxVisibleXWithDefault = if (maxX > maxShownXValues / 2f) maxShownXValues.toFloat() else 2 * maxX
        val visibleXRangeMax = if (maxX > initialShownXValues / 2f) initialShownXValues.toFloat() else 2 * maxX

        chartView.xAxis.apply {
            // Padding of one maximum window on each side, in x units, lets the first and last
            // samples be dragged to the middle of the view.
            spaceMax = maxVisibleXWithDefault
            spaceMin = maxVisibleXWithDefault
        }

        // The narrower initial limit is applied and drawn first, and the wider limit is set last,
        // so the wider one stays in force for later zooming.
        chartView.notifyDataSetChanged()
        chartView.setVisibleXRangeMaximum(visibleXRangeMax)
        chartView.invalidate()
        chartView.setVisibleXRangeMaximum(maxVisibleXWithDefault)
    }

    /**
     * The listener's result goes back to Android, so returning true consumes the event and the
     * chart's own drag and zoom handling never receives it.
     */
    fun setTouchListener(listener: (View, MotionEvent) -> Boolean) {
        chartView.setOnTouchListener { view, motionEvent -> listener(view, motionEvent) }
    }

    companion object {
        /**
         * The bar width is in x-axis units and applies to the whole BarData.
         */
        private const val barWidth = 3000f
    }
}
