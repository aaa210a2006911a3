/*
 * Holds the display state of one trip card. Plain constructor flags hold static appearance, and
 * non-null LiveData holds the texts. Destination visibility follows the destination text, and
 * departure visibility follows both city texts. For example, departure "Oslo" with destination
 * "oslo" hides the departure, because the comparison ignores case.
 */
package com.torvatec.connride.ui.tripcards

import androidx.lifecycle.LiveData
import androidx.lifecycle.NonNullLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.NonNullMutableLiveData
import com.torvatec.connride.ColorRes
import com.torvatec.connride.livedata.combineValues
import com.torvatec.connride.persistence.room.entity.RecordedTrackImage

open class TripCardViewModel(

    var titleColor: Int = ColorRes.trip_card_text,

    val subtitleColor: Int = ColorRes.trip_card_text,
    var isTripOutlineVisible: Boolean = false,

    var isFavoriteButtonVisible: Boolean = false,
    var isFavorite: Boolean = false,

    val isNavigateButtonVisible: Boolean = false,
    var isCancelButtonVisible: Boolean = false,
    var isSelectionModeActive: Boolean = false,
    var isSelected: Boolean = false,
    // Accepted from callers but not kept by this model.
    isInDeleteMode: Boolean = false,

    var isEnabled: Boolean = true,
    var isStopRecordingViewVisible: Boolean = false,
    val isCheckboxVisible: Boolean = false,

    var isDownloadIconVisible: Boolean = false
) {

    /**
     * Reports true until a caller assigns another source.
     */
    var isDownloaded: LiveData<Boolean> = MutableLiveData(true)

    val title: NonNullMutableLiveData<String> = NonNullMutableLiveData("")
    val subtitle: NonNullMutableLiveData<String> = NonNullMutableLiveData("")
    val departureCityText: NonNullMutableLiveData<String> = NonNullMutableLiveData("")

    val destinationCityText: NonNullMutableLiveData<String> = NonNullMutableLiveData("")

    /**
     * Hidden for empty or whitespace-only destinations.
     */
    val isDestinationVisible: NonNullLiveData<Boolean> = destinationCityText.map {
        it.isNotBlank()
    }

    /**
     * Departure shows only when it is non-blank, differs from the destination ignoring case, and
     * the destination is shown. A blank destination therefore also hides a departure such as
     * "Bergen".
     */
    val isDepartureVisible: NonNullLiveData<Boolean> = combineValues(
        departureCityText, destinationCityText, isDestinationVisible
    ) { departureCityText, destinationCityText, isDestinationVisible ->
        departureCityText.isNotBlank() && !departureCityText.equals(destinationCityText, ignoreCase = true)
                && isDestinationVisible
    }

    /**
     * Starts with no value until a caller replaces it.
     */
    var recordedTrackImage: LiveData<RecordedTrackImage?> = MutableLiveData()

    fun ignoreFlag(flag: Boolean) = Unit

}
