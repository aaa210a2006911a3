/*
 * Maps each card type of the status screen to its card view model. The header, maintenance,
 * weather and trip cards are built directly from the shared click listener and values exposed by
 * the status view model. The projection, riders gear and cradle mode cards are resolved from Koin,
 * with the listener passed as a parameter.
 */
package com.torvatec.connride.ui.status.cards

import com.torvatec.connride.ui.status.StatusViewModel
import com.torvatec.connride.ui.status.cards.j.CradleModeCardViewModel
import com.torvatec.connride.ui.status.cards.k.HeaderCardViewModel
import com.torvatec.connride.ui.status.cards.l.MaintenanceCardViewModel
import com.torvatec.connride.ui.status.cards.m.RidersGearCardViewModel
import com.torvatec.connride.ui.status.cards.n.StartMonaCardViewModel
import com.torvatec.connride.ui.status.cards.trip.TripCardViewModel2
import com.torvatec.connride.ui.status.cards.weather.WeatherCardViewModel
import org.koin.core.parameter.parametersOf
import org.koin.standalone.KoinComponent
import org.koin.standalone.get

class CardViewModelFactory(private val statusViewModel: StatusViewModel, private val cardClickListener: CardEvents) : KoinComponent {
    fun createViewModel(cardType: CardType): CardItem {
        // This when is an expression over the card types with no else branch, so any new card type
        // needs its own case here.
        return when (cardType) {
            CardType.CARD_ITEM_TYPE_HEADER -> HeaderCardViewModel(cardClickListener)
            CardType.CARD_ITEM_TYPE_MAINTENANCE -> MaintenanceCardViewModel(
                cardClickListener,
                statusViewModel.activeBike,
                statusViewModel.distanceUnit
            )
            CardType.CARD_ITEM_TYPE_WEATHER -> WeatherCardViewModel(
                cardClickListener,
                statusViewModel.activeBike,
                statusViewModel.weather,
                statusViewModel.temperatureUnit
            )
            CardType.CARD_ITEM_TYPE_TRIP -> TripCardViewModel2(
                cardClickListener,
                statusViewModel.activeBike,
                statusViewModel.tripsSummary,
                statusViewModel.recordingTrip,
                statusViewModel.distanceUnit,
                statusViewModel.syncStatus
            )
            // Two of the Koin lookups use a string name and one does not, so the module
            // definitions must use the same names for resolution to succeed.
            CardType.CARD_ITEM_TYPE_START_PROJECTION -> get<StartMonaCardViewModel>("StartMonaCardViewModel") { parametersOf(cardClickListener) }
            CardType.CARD_ITEM_TYPE_RIDERS_GEAR -> get<RidersGearCardViewModel> { parametersOf(cardClickListener) }
            CardType.CARD_ITEM_TYPE_CRADLE_MODE -> get<CradleModeCardViewModel>("CradleModeCardViewModel") { parametersOf(cardClickListener) }
            // The experience hub type has no card here and throws, so callers must not request it.
            CardType.CARD_ITEM_TYPE_EXPERIENCE_HUB -> throw IllegalArgumentException("No card for $cardType")
        }
    }
}
