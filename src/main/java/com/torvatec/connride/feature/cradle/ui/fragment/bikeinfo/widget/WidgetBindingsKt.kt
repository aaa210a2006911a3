/*
 * Setter-style extension functions that forward values to widget properties; the angle-widget ones
 * turn null arguments into 0f or false.
 */
@file:JvmName("WidgetBindingsKt")

package com.torvatec.connride.feature.cradle.ui.fragment.bikeinfo.widget

import androidx.constraintlayout.widget.Guideline

fun BikeInfoAngleWidget.setAngleValues(angle: Float?, minAngle: Float?, maxAngle: Float?) {
    angleValue = angle ?: 0f
    angleMinValue = minAngle ?: 0f
    angleMaxValue = maxAngle ?: 0f
}

fun BikeInfoAngleWidget.setHasValidData(hasData: Boolean?) {
    hasValidData = hasData ?: false
}

fun BikeInfoAngleWidget.setBottomLabelHidden(hidden: Boolean) {
    bottomLabelHidden = hidden
}

fun com.torvatec.connride.feature.cradle.ui.fragment.bikeinfo.widget.BikeInfoDeAccelerationWidget.setHighScore(
    value: Float
) {
    highScore = value
}

/**
 * Kotlin resolves the inner call to Guideline's own member, which wins over this extension, so the
 * call does not recurse.
 */
fun Guideline.setGuidelinePercent(percent: Float) {
    setGuidelinePercent(percent)
}

fun com.torvatec.connride.feature.cradle.ui.fragment.bikeinfo.widget.BikeInfoDeAccelerationWidget.setValue(
    value: Float
) {
    this.value = value
}
