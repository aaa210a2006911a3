/*
 * Holds the currently highlighted place and a list of places that the highlight can be stepped
 * through in either direction, exposing both as LiveData. Callers fill the list with setPlaces,
 * then change the highlight with highlightPlace or moveHighlight. Any non-null highlight is
 * reported to RouteSettingsUseCase as a reason for temporary route options.
 */
package com.torvatec.connride.domain.map

import androidx.lifecycle.LiveData
import androidx.lifecycle.mapToNonNull
import com.torvatec.connride.domain.navigation.RouteSettingsUseCase
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.livedata.setValueSafely
import com.torvatec.connride.persistence.room.entity.Place

/**
 * This use case manages the highlighting of a [Place] on the map. Other [Place]s can be highlighted
 * through this use case. Whether a place is highlighted is passed on to
 * [RouteSettingsUseCase.addReasonForTemporaryRouteOptions].
 */
class PlaceHighlightUseCase(routeSettingsUseCase: RouteSettingsUseCase) {

    /**
     * Backing list for moveHighlight; setPlaces replaces it as a whole and it is never exposed.
     */
    private val places = mutableListOf<Place>()

    private val mutableMultiplePlaces = LiveDataFactory.newMutableLiveData<Boolean>()
    val multiplePlaces: LiveData<Boolean> get() = mutableMultiplePlaces

    private val mutableHighlightedPlace = LiveDataFactory.newMutableLiveData<Place?>()
    val highlightedPlace: LiveData<Place?> get() = mutableHighlightedPlace

    init {
        routeSettingsUseCase.addReasonForTemporaryRouteOptions(highlightedPlace.mapToNonNull { it != null })
    }

    fun clearHighlight() {
        mutableHighlightedPlace.setValueSafely(null, false)
    }

    fun highlightPlace(place: Place) {
        mutableHighlightedPlace.setValueSafely(place, false)
    }

    fun setPlaces(list: List<Place>?) {
        places.clear()
        if (list == null) {
            mutableMultiplePlaces.setValueSafely(value = false)
        } else {
            places.addAll(list)
            // True only with two or more places; a null or one-element list yields false.
            mutableMultiplePlaces.setValueSafely(value = list.size > 1)
        }
    }

    fun moveHighlight(forward: Boolean) {
        // With one place there is nowhere to move; an empty list falls through and stops at the
        // index check.
        if (places.size == 1) return

        highlightedPlace.value?.let { highlightedPlace ->
            var index = places.indexOfFirst { it.equalsComparingId(other = highlightedPlace, compareId = true) }

            if (index == -1) return
            // Wraps around: with 3 places, forward from index 2 goes to 0 and backward from 0 goes
            // to 2.
            index = if (forward) {
                if (index + 1 >= places.size) 0 else index + 1
            } else {
                if (index - 1 < 0) places.size - 1 else index - 1
            }

            mutableHighlightedPlace.setValueSafely(value = places[index])
        }
    }

}
