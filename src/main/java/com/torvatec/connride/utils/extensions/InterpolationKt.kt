package com.torvatec.connride.utils.extensions

import kotlin.math.roundToInt
import kotlin.math.roundToLong

/** The value at [ratio] of the way from [a] to [b]: 0 gives a, 1 gives b. */
fun lerp(ratio: Double, a: Double, b: Double): Double = a + (b - a) * ratio

fun lerp(ratio: Double, a: Float, b: Float): Float = lerp(ratio, a.toDouble(), b.toDouble()).toFloat()

fun lerp(ratio: Double, a: Int, b: Int): Int = lerp(ratio, a.toDouble(), b.toDouble()).roundToInt()

fun lerp(ratio: Double, a: Long, b: Long): Long = lerp(ratio, a.toDouble(), b.toDouble()).roundToLong()

/** Where [value] lies from [a] to [b], as the ratio that [lerp] takes; 0 when a and b are equal. */
fun inverseLerp(value: Long, a: Long, b: Long): Double =
    if (a == b) 0.0 else (value - a).toDouble() / (b - a).toDouble()
