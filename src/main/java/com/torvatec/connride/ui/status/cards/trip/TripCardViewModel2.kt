/*
 * Trip card item whose title key and primary action depend on whether an active bike is currently
 * set. Clicks are reported through the supplied CardEvents, and the LiveData inputs are exposed as
 * public properties.
 */
package com.torvatec.connride.ui.status.cards.trip

import androidx.lifecycle.LiveData
import com.torvatec.connride.feature.dirc.SyncStatus
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.persistence.room.entity.RecordedTrack
import com.torvatec.connride.ui.status.cards.CardEvents
import com.torvatec.connride.ui.status.cards.CardItem
import com.torvatec.connride.ui.status.cards.CardType
import com.torvatec.connride.ui.status.cards.TrackSummaryItem
import com.torvatec.connride.units.DistanceUnit

class TripCardViewModel2(
    private val cardClickListener: CardEvents,
    val activeBike: LiveData<Bike?>,
    val tripsSummary: LiveData<TrackSummaryItem>,
    val recordingTrip: LiveData<RecordedTrack?>,
    val distanceUnit: LiveData<DistanceUnit>,
    syncStatus: LiveData<SyncStatus>
) : CardItem {

    /**
     * Reads activeBike.value at each access rather than observing it.
     */
    override val title get() = if(activeBike.value != null) "Card.Trip" else "Card.TripTutorial"

    override val events: CardEvents get() = cardClickListener

    override val type = CardType.CARD_ITEM_TYPE_TRIP

    fun onRecordClick() {
        events.onShown()
    }

    fun onPrimaryAction() {
        // With a bike, the primary action reports onShown, the same as onRecordClick; without one,
        // it reports onDestroy.
        if(activeBike.value != null) {
            events.onShown()
        } else {
            events.onDestroy()
        }
    }
}
