// Stand-in for MPAndroidChart's data model (com.github.PhilJay:MPAndroidChart, served by JitPack only, which can't be
// reached): entries, data sets with their styling, and the line, bar and combined chart data that hold them.
package com.github.mikephil.charting.data

import android.graphics.Color
import com.github.mikephil.charting.components.YAxis.AxisDependency
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.interfaces.datasets.IDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet

open class Entry(var x: Float, var y: Float)

class BarEntry(x: Float, y: Float) : Entry(x, y)

open class DataSet<T : Entry>(values: List<T>, override val label: String) : IDataSet {
    /**
     * The entries are copied, so later changes to the passed list don't show; the library's data
     * set keeps the list itself.
     */
    val values: List<T> = values.toList()
    final override var axisDependency = AxisDependency.LEFT
        private set
    final override var color = Color.rgb(140, 234, 255)
        private set
    final override var isDrawValuesEnabled = true
        private set
    override var isHighlightEnabled = true
    override val xMin get() = values.minOfOrNull { it.x } ?: 0f
    override val xMax get() = values.maxOfOrNull { it.x } ?: 0f
    override val yMin get() = values.minOfOrNull { it.y } ?: 0f
    override val yMax get() = values.maxOfOrNull { it.y } ?: 0f
    override val entries: List<Entry> get() = values

    fun setAxisDependency(dependency: AxisDependency) {
        axisDependency = dependency
    }

    fun setColor(color: Int) {
        this.color = color
    }

    fun setDrawValues(enabled: Boolean) {
        isDrawValuesEnabled = enabled
    }
}

class BarDataSet(values: List<BarEntry>, label: String) : DataSet<BarEntry>(values, label), IBarDataSet

class LineDataSet(values: List<Entry>, label: String) : DataSet<Entry>(values, label), ILineDataSet {
    override var isDrawCirclesEnabled = true
        private set
    override var isDrawFilledEnabled = false
        private set
    override var fillColor = Color.rgb(140, 234, 255)
        private set

    fun setDrawCircles(enabled: Boolean) {
        isDrawCirclesEnabled = enabled
    }

    fun setDrawFilled(enabled: Boolean) {
        isDrawFilledEnabled = enabled
    }

    fun setFillColor(color: Int) {
        fillColor = color
    }
}

open class ChartData<T : IDataSet>(dataSets: List<T>) {
    open val dataSets: List<IDataSet> = dataSets.toList()

    fun setHighlightEnabled(enabled: Boolean) {
        dataSets.forEach { it.isHighlightEnabled = enabled }
    }

    val xMin get() = dataSets.filter { it.entries.isNotEmpty() }.minOfOrNull { it.xMin } ?: 0f
    val xMax get() = dataSets.filter { it.entries.isNotEmpty() }.maxOfOrNull { it.xMax } ?: 0f

    /**
     * An axis with no data gives null here; the library's chart data falls back to the other
     * axis's bounds.
     */
    fun yMin(axis: AxisDependency) = dataSets.filter { it.axisDependency == axis && it.entries.isNotEmpty() }.minOfOrNull { it.yMin }
    fun yMax(axis: AxisDependency) = dataSets.filter { it.axisDependency == axis && it.entries.isNotEmpty() }.maxOfOrNull { it.yMax }
}

class LineData(dataSets: List<ILineDataSet>) : ChartData<ILineDataSet>(dataSets)

class BarData(dataSets: List<IBarDataSet>) : ChartData<IBarDataSet>(dataSets) {
    /** In x units. */
    var barWidth = 0.85f
}

class CombinedData : ChartData<IDataSet>(emptyList()) {
    var lineData: LineData? = null
        private set
    var barData: BarData? = null
        private set

    override val dataSets: List<IDataSet>
        get() = listOfNotNull(lineData, barData).flatMap { it.dataSets }

    fun setData(data: LineData) {
        lineData = data
    }

    fun setData(data: BarData) {
        barData = data
    }
}
