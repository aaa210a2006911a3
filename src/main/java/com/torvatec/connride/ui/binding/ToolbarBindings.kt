/*
 * Extensions that fill a CenteredToolbar's title and subtitle from a planned track or trip
 * details, with null data giving an empty title.
 */
package com.torvatec.connride.ui.binding

import androidx.core.content.res.ResourcesCompat
import com.torvatec.connride.ColorRes
import com.torvatec.connride.StringResources
import com.torvatec.connride.domain.trip.details.TripDetails
import com.torvatec.connride.persistence.room.entity.PlannedTrack
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar

fun CenteredToolbar.setPlannedTrack(track: PlannedTrack?) {
    title = track?.title ?: ""
    // A planned track never shows a subtitle, so any earlier one is cleared before
    // updateTitleColor runs.
    subtitle = null
    updateTitleColor()
}

fun CenteredToolbar.setSubtitle(subtitle: String?) {
    setSubtitle(subtitle)
}

fun CenteredToolbar.setTitle(title: String?) {
    setTitle(title)
}

fun CenteredToolbar.setTripDetails(trip: TripDetails?) {
    title = trip?.title ?: ""
    // A null trip counts as not ongoing; only an ongoing trip gets the subtitle and a
    // theme-resolved title color.
    if (trip?.isOngoing == true) {
        subtitle = resources.getString(StringResources.ongoingTripSubtitle)
        setTitleTextColor(
            ResourcesCompat.getColor(
                resources,
                ColorRes.ongoingTripTitle,
                context.theme
            )
        )
    } else {
        subtitle = null
        updateTitleColor()
    }
}
