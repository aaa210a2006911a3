// Stand-in for MPAndroidChart's chart components (com.github.PhilJay:MPAndroidChart, served by JitPack only, which
// can't be reached): the axes, description and legend with the settings that the app's charts make.
package com.github.mikephil.charting.components

open class ComponentBase {
    var isEnabled = true
        private set

    fun setEnabled(enabled: Boolean) {
        isEnabled = enabled
    }
}

class Description : ComponentBase()

class Legend : ComponentBase()

open class AxisBase : ComponentBase() {
    var spaceMin = 0f
    var spaceMax = 0f
    var axisMinimum = 0f
        private set
    var axisMaximum = 0f
        private set
    var isAxisMinimumCustom = false
        private set
    var isAxisMaximumCustom = false
        private set
    var isDrawLabelsEnabled = true
        private set
    var isDrawGridLinesEnabled = true
        private set
    var isDrawAxisLineEnabled = true
        private set

    fun setAxisMinimum(min: Float) {
        axisMinimum = min
        isAxisMinimumCustom = true
    }

    fun setAxisMaximum(max: Float) {
        axisMaximum = max
        isAxisMaximumCustom = true
    }

    fun setDrawLabels(enabled: Boolean) {
        isDrawLabelsEnabled = enabled
    }

    fun setDrawGridLines(enabled: Boolean) {
        isDrawGridLinesEnabled = enabled
    }

    fun setDrawAxisLine(enabled: Boolean) {
        isDrawAxisLineEnabled = enabled
    }

    /** The axis range from the data's bounds, widened by the spaces, unless a bound is set. */
    internal fun calculate(dataMin: Float, dataMax: Float) {
        if (!isAxisMinimumCustom) axisMinimum = dataMin
        if (!isAxisMaximumCustom) axisMaximum = dataMax
        val range = axisMaximum - axisMinimum
        if (!isAxisMinimumCustom) axisMinimum -= spaceMin * (if (this is YAxis) range else 1f)
        if (!isAxisMaximumCustom) axisMaximum += spaceMax * (if (this is YAxis) range else 1f)
    }
}

class XAxis : AxisBase()

class YAxis(val axisDependency: AxisDependency) : AxisBase() {
    enum class AxisDependency { LEFT, RIGHT }

    /** Space above and below the values, as a share of the range. */
    var spaceTop = 0.1f
        private set
    var spaceBottom = 0.1f
        private set

    init {
        spaceMin = spaceBottom
        spaceMax = spaceTop
    }

    fun setSpaceTop(percent: Float) {
        spaceTop = percent
        spaceMax = percent
    }

    fun setSpaceBottom(percent: Float) {
        spaceBottom = percent
        spaceMin = percent
    }
}
