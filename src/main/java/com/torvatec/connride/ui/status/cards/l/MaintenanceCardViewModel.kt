/*
 * Maintenance card item that exposes the active bike and distance unit as LiveData; its title key
 * depends on whether a bike is set, and opening maintenance reports the card as hidden through its
 * events.
 */
package com.torvatec.connride.ui.status.cards.l

import android.view.View
import androidx.lifecycle.LiveData
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.ui.status.cards.CardEvents
import com.torvatec.connride.ui.status.cards.CardItem
import com.torvatec.connride.ui.status.cards.CardType
import com.torvatec.connride.units.DistanceUnit

class MaintenanceCardViewModel(
    private val cardClickListener: CardEvents,
    val activeBike: LiveData<Bike?>,
    val distanceUnit: LiveData<DistanceUnit>
) : CardItem {

    override val type = CardType.CARD_ITEM_TYPE_MAINTENANCE

    /**
     * Reads activeBike.value on each access, so a null bike picks the tutorial key.
     */
    override val title get() = if (activeBike.value != null) "Card.Maintenance" else "Card.MaintenanceTutorial"

    override val events: CardEvents
        get() = cardClickListener

    fun openMaintenance() {
        events.onHidden()
    }

    override fun shouldShow(view: View): Boolean = super.shouldShow(view)
}
