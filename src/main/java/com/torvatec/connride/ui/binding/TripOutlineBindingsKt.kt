/*
 * Exposes TripOutlineView.setTrip as an extension that forwards the nullable trip unchanged.
 */
package com.torvatec.connride.ui.binding

import com.torvatec.connride.domain.trip.details.Trip
import com.torvatec.connride.ui.widget.TripOutlineView

fun TripOutlineView.setTripOutline(trip: Trip?) {
    setTrip(trip)
}
