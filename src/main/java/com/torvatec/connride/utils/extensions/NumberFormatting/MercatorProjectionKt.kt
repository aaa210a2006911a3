package com.torvatec.connride.utils.extensions.NumberFormatting

import kotlin.math.ln
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin

/**
 * Formats a value with the given number of decimals.
 */
fun Double.formatCoordinate(decimals: Int): String {
    // String.format uses the default locale, so the decimal separator follows the device settings.
    val decimalFormat = "%." + decimals + "f"
    return String.format(decimalFormat, this)
}

fun Double.formatLatitude(decimals: Int): String {
    val direction: String = when {
        // signum(-0.0) is -0.0, which is >= 0, so zero maps to N.
        Math.signum(this) >= 0 -> "N"
        else -> "S"
    }
    return "${Math.abs(this).formatCoordinate(decimals)}°$direction"
}

fun Double.formatLongitude(decimals: Int): String {
    val direction: String = when {
        Math.signum(this) >= 0 -> "E"
        else -> "W"
    }
    return "${Math.abs(this).formatCoordinate(decimals)}°$direction"
}

/**
 * Converts a latitude to the pixel Y coordinate of the Web Mercator projection.
 */
fun Double.latToPixelY(level: Double, tileSize: Int): Double {
    val sinLat = sin(this * (Math.PI / 180))
    // Latitude 0 gives 0.5, the vertical middle of the map. At the poles the log is infinite,
    // which the clamp below limits to [0, mapSize].
    val pixelY = 0.5 - ln((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI)
    val mapSize = getWorldSizeInPixels(level, tileSize)
    return min(max(0.0, pixelY * mapSize), mapSize.toDouble())
}

fun Double.log2(): Double = ln(this) / ln(2.0)

/**
 * @param level zoom level, must be at least 1
 */
private fun getWorldSizeInPixels(level: Double, tileSize: Int): Long {
    require(level >= 1.0) { "scale factor must not < 1 $level" }
    // 2^(log2(level)) equals level, so tileSize 256 at level 4 gives a world of 1024 pixels.
    return (tileSize * 2.0.pow(level.log2())).toLong()
}

fun Double.lonToPixelX(level: Double, tileSize: Int): Double {
    // Longitude -180 maps to 0 and 180 maps to the full world width. The result is not clamped.
    return (((this + 180) / 360) * getWorldSizeInPixels(level, tileSize))
}
