// Stand-in for the navigation SDK's quantity types (com.obsatro.quantity: Distance, Speed, Angle,
// Memory), which no registry serves: plain value holders with the factories and readings the app calls.
package com.obsatro.quantity

@JvmInline
value class Distance private constructor(private val meters: Double) : Comparable<Distance> {
    fun inMeters(): Double = meters
    val inMeters: Double get() = meters
    fun inKilometers(): Double = meters / 1000.0
    val inWholeMeters: Long get() = meters.toLong()
    operator fun plus(other: Distance) = Distance(meters + other.meters)
    operator fun minus(other: Distance) = Distance(meters - other.meters)
    override fun compareTo(other: Distance) = meters.compareTo(other.meters)
    override fun toString() = "${meters}m"

    companion object {
        val ZERO = Distance(0.0)
        fun meters(value: Double) = Distance(value)
        fun meters(value: Int) = Distance(value.toDouble())
        fun meters(value: Long) = Distance(value.toDouble())
        fun kilometers(value: Double) = Distance(value * 1000.0)
        fun kilometers(value: Int) = Distance(value * 1000.0)
    }
}

@JvmInline
value class Speed private constructor(private val metersPerSecond: Double) {
    fun inMetersPerSecond(): Double = metersPerSecond
    fun inKilometersPerHour(): Double = metersPerSecond * 3.6
    override fun toString() = "${metersPerSecond}m/s"

    companion object {
        fun metersPerSecond(value: Double) = Speed(value)
        fun kilometersPerHour(value: Double) = Speed(value / 3.6)
    }
}

@JvmInline
value class Angle private constructor(private val degrees: Double) {
    fun inDegrees(): Double = degrees
    override fun toString() = "${degrees}deg"

    companion object {
        fun degrees(value: Int) = Angle(value.toDouble())
        fun degrees(value: Double) = Angle(value)
    }
}

class Memory private constructor(private val bytes: Long) {
    enum class Unit(val bytes: Long) { Bytes(1), Kilobytes(1024), Megabytes(1024 * 1024) }

    fun toLong(unit: Unit): Long = bytes / unit.bytes
    override fun toString() = "${bytes}B"

    companion object {
        fun bytes(value: Long) = Memory(value)
    }
}
