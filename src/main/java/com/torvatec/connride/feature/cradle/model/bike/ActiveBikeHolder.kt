/*
 * Holds the active cradle bike, shared process-wide as a mutable singleton.
 */
package com.torvatec.connride.feature.cradle.model.bike

import com.torvatec.connride.persistence.room.entity.Bike

internal object ActiveBikeHolder {
    var activeBike: Bike? = null
}
