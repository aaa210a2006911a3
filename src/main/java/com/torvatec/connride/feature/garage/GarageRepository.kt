/*
 * The garage as the V2B feature sees it: after a mapping changes, it loads the rider's vehicles
 * again.
 */
package com.torvatec.connride.feature.garage

interface GarageRepository {
    suspend fun load()
}
