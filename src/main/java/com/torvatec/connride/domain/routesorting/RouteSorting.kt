/*
 * Describes a route list sort order as one of three kinds, each with its own direction,
 * serializable with kotlinx.serialization so a choice can be stored or passed as data.
 */
package com.torvatec.connride.domain.routesorting

import kotlinx.serialization.Serializable

@Serializable
sealed class RouteSorting {
    abstract val ascending: Boolean

    @Serializable
    data class ByName(override val ascending: Boolean) : RouteSorting()
    @Serializable
    data class ByDate(override val ascending: Boolean) : RouteSorting()
    @Serializable
    data class ByDistance(override val ascending: Boolean) : RouteSorting()

    /**
     * Keeps the sort kind and changes only the direction; the when covers every sealed subclass,
     * so a new kind needs a branch here.
     */
    fun withAscending(ascending: Boolean): RouteSorting {
        return when (this) {
            is ByName -> copy(ascending = ascending)
            is ByDate -> copy(ascending = ascending)
            is ByDistance -> copy(ascending = ascending)
        }
    }

    companion object {
        /**
         * Used as the fallback order: by date, descending.
         */
        val default: RouteSorting = ByDate(ascending = false)
    }
}
