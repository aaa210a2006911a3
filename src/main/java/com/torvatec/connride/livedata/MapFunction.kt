package com.torvatec.connride.livedata

import androidx.arch.core.util.Function

/**
 * Wraps a Java mapping [Function] as a Kotlin function.
 */
internal class MapFunction(private val function: Function<Any?, Any?>) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        // The argument and result pass through unchanged, nulls included.
        return function.apply(p1)
    }
}
