package com.torvatec.connride.navigation.component

import com.torvatec.connride.navigation.model.Address
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.Poi

/**
 * A search result with an address and an optional POI.
 */
open class SearchResult(private val address: Address, private val poi: Poi?) {

    /**
     * Read from the address once, at construction; getLocation returns this stored value.
     */
    private val location: GeoPosition = address.location
    /**
     * Integer.MIN_VALUE is the rank until setRank is called, so unranked results sort below every
     * ranked one.
     */
    private var rank = Integer.MIN_VALUE

    constructor(address: Address) : this(address, null)
    /**
     * A Poi is passed as both address and POI, which requires Poi to be an Address.
     */
    constructor(poi: Poi) : this(poi, poi)

    /**
     * A detailed address of the result.
     */
    fun getAddress(): Address {
        return address
    }

    /**
     * Get the rank of the result.
     */
    fun getRank(): Int {
        return rank
    }

    /**
     * The location where it can be found geographically.
     */
    fun getLocation(): GeoPosition {
        return location
    }

    fun getPoi(): Poi? = poi

    /**
     * Set the rank.
     *
     * @param value The new rank value.
     */
    fun setRank(value: Int) {
        rank = value
    }

    fun onRankChanged(oldRank: Int) {}

    /**
     * Only address and poi count; results that differ just in rank are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is SearchResult) {
            return false
        }
        if (address != other.address) {
            return false
        }
        return poi == other.poi
    }

    override fun hashCode(): Int {
        var result = address.hashCode()
        result = 31 * result + (poi?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SearchResult(address=$address, poi=$poi)"
    }
}
