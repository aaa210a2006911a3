// Stand-in for MPAndroidChart's data-set interfaces (com.github.PhilJay:MPAndroidChart, served by JitPack only).
package com.github.mikephil.charting.interfaces.datasets

import com.github.mikephil.charting.components.YAxis.AxisDependency
import com.github.mikephil.charting.data.Entry

interface IDataSet {
    val label: String
    val axisDependency: AxisDependency
    val color: Int
    val isDrawValuesEnabled: Boolean
    var isHighlightEnabled: Boolean
    val entries: List<Entry>
    val xMin: Float
    val xMax: Float
    val yMin: Float
    val yMax: Float
}

interface IBarDataSet : IDataSet

interface ILineDataSet : IDataSet {
    val isDrawCirclesEnabled: Boolean
    val isDrawFilledEnabled: Boolean
    val fillColor: Int
}
