/*
 * Maps each place collection type to the analytics location source that is reported for it, so an
 * event can say which list a chosen place came from.
 */
package com.torvatec.connride.utils.extensions.database

import com.torvatec.connride.event.events.analytics.AnalyticsContext
import com.torvatec.connride.persistence.room.entity.PlaceCollection

/**
 * Extension function to return the corresponding LocationSource for a given collection type.
 */

fun PlaceCollection.CollectionType.toLocationSource(): AnalyticsContext.LocationSource {
    // The when has no else, so a new collection type will not compile until it gets a source here.
    return when (this) {
        PlaceCollection.CollectionType.FAVORITES -> AnalyticsContext.LocationSource.FAVORITE
        PlaceCollection.CollectionType.HISTORY -> AnalyticsContext.LocationSource.HISTORY
        PlaceCollection.CollectionType.LAST_DESTINATIONS -> AnalyticsContext.LocationSource.DESTINATION
    }
}
