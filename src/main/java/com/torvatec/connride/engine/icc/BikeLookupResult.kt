/*
 * Result of a bike lookup: the bike plus three flags describing it.
 */
package com.torvatec.connride.engine.icc

import com.torvatec.connride.persistence.room.entity.Bike

data class BikeLookupResult(
    val bike: Bike,
    val newlyCreated: Boolean,
    val vinWorkaroundActive: Boolean,
    val colorAutomaticallySelected: Boolean
)
