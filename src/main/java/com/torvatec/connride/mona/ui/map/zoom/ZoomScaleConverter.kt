/*
 * Converts between integer zoom levels and map scales on a geometric curve: each level step
 * multiplies the scale by the same factor, running from 25,000,000 at level 0 to 1000 at maxLevel.
 */
package com.torvatec.connride.mona.ui.map.zoom

import kotlin.math.log
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.roundToLong

class ZoomScaleConverter {

    @Suppress("LongParameterList")
    private fun levelForScale(
        scale: Number,
        minLevel: Number,
        maxLevel: Number,
        minScale: Number,
        maxScale: Number
    ): Double {
        val levelsCount = maxLevel.toDouble() - minLevel.toDouble()
        // Per-level factor; for maxLevel 15 it is (1000 / 25,000,000)^(1/15), about 0.509, so each
        // level roughly halves the scale.
        val scaleBase = (maxScale.toDouble() / minScale.toDouble()).pow(1.0 / levelsCount)
        // Inverse of scaleForLevel, e.g. scale 12,700,000 with maxLevel 15 gives about 1.0.
        return minLevel.toDouble() + log(scale.toDouble() / minScale.toDouble(), scaleBase)
    }

    @Suppress("LongParameterList")
    private fun scaleForLevel(
        level: Number,
        minLevel: Number,
        maxLevel: Number,
        minScale: Number,
        maxScale: Number
    ): Double {
        val levelsCount = maxLevel.toDouble() - minLevel.toDouble()
        val scaleBase = (maxScale.toDouble() / minScale.toDouble()).pow(1.0 / levelsCount)
        // For maxLevel 15, level 1 gives about 25,000,000 × 0.509 ≈ 12,700,000.
        return minScale.toDouble() * scaleBase.pow(level.toDouble() - minLevel.toDouble())
    }

    /**
     * A negative scale makes the logarithm NaN, and roundToInt throws on NaN.
     */
    fun toZoomLevel(scale: Long, maxLevel: Int): Int {
        // Level 0 matches scale 25000000, maxLevel matches scale 1000
        return levelForScale(scale, 0, maxLevel, 25_000_000L, 1000L).roundToInt()
    }

    fun toScale(level: Int, maxLevel: Int): Long {
        // Level 0 matches scale 25000000, maxLevel matches scale 1000
        return scaleForLevel(level, 0, maxLevel, 25_000_000L, 1000L).roundToLong()
    }
}
