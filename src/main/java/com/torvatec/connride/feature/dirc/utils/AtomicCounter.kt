/*
 * Holds a thread-safe integer that starts at zero, can be incremented, and can be decreased
 * without going below zero, with each update applied atomically.
 */
package com.torvatec.connride.feature.dirc.utils

import java.util.concurrent.atomic.AtomicInteger
import java.util.function.IntBinaryOperator

class AtomicCounter {
    private val counter = AtomicInteger(0)
    private val subtractOperator = IntBinaryOperator { x: Int, y: Int -> subtractClampedAtZero(x, y) }

    fun isPositive(): Boolean {
        return counter.get() > 0
    }

    public fun subtractClamped(value: Int): Int {
        // accumulateAndGet applies the clamp as one atomic update, so a value of 3 minus 5 stores
        // and returns 0.
        return counter.accumulateAndGet(value, subtractOperator)
    }

    fun getValue(): Int {
        return counter.get()
    }

    fun increment(): Int {
        return counter.incrementAndGet()
    }

    private fun subtractClampedAtZero(x: Int, y: Int): Int {
        val result = x - y
        return if (result >= 0) result else 0
    }
}
