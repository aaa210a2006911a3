/*
 * Sets a map scale view's scale and unit type, with a null unit type becoming metric.
 */
@file:JvmName("MapScaleViewKt")
package com.torvatec.connride.feature.cradle.ui.view

import com.torvatec.connride.units.UnitType

fun CradleMapScaleView.applyScale(scale: Long?) {
    this.scale = scale
}

fun CradleMapScaleView.applyUnitType(unitType: UnitType?) {
    this.unitType = unitType ?: UnitType.METRIC
}
