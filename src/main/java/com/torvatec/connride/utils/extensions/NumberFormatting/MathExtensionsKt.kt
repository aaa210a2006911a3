package com.torvatec.connride.utils.extensions.NumberFormatting

/**
 * Represents a number in a range, scaled to [0.0, 1.0] range
 */
fun Number.inverseLerp(min: Number, max: Number): Double =
        if (max != min) (this.toDouble() - min.toDouble()) / (max.toDouble() - min.toDouble())
        else this.toDouble()

/** Linear interpolates between `start` and `stop` using this value as fraction ∈ [0, 1]. */
fun Double.lerp(start: Double, stop: Double): Double = start + this * (stop - start)
