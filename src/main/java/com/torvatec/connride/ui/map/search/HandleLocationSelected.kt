/*
 * Records a selected place in its history through the suspending addToHistory extension.
 */
package com.torvatec.connride.ui.map.search

import com.torvatec.connride.persistence.room.entity.Place
import com.torvatec.connride.utils.extensions.database.addToHistory

private suspend fun handleLocationSelected(place: Place) {
    place.addToHistory()
}
