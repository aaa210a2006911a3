/*
 * Drives a dealer-details map panel from the inherited place LiveData. Text fields are derived
 * from the place's DealerPlaceExtension, and a toggle state says whether the shown place is a
 * selected dealer. The toggle is recomputed whenever the account type, the dealer search updates
 * or the place changes. Button clicks add or remove the place through DealerSearchUseCase on a
 * background coroutine, disabling the inherited actions while the call runs.
 */
package com.torvatec.connride.ui.map.panel

import android.content.res.Resources
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import highlight.PlaceHighlightUseCase
import com.torvatec.connride.StringKeys
import com.torvatec.connride.data.PlaceRepository
import com.torvatec.connride.domain.navigation.RoutePlanningUseCase
import com.torvatec.connride.feature.dirc.DealerSearchUseCase
import com.torvatec.connride.feature.dirc.UserUseCase
import com.torvatec.connride.persistence.room.entity.DealerPlaceExtension
import com.torvatec.connride.ui.map.MapTabFragmentV2ViewModel
import com.torvatec.connride.ui.widget.ToastMessageService
import messages.ShowMessageEvent
import account.AccountTypes
import favourite.Favourite
import java.net.URI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch

class DealerDetailsPanelViewModel(
    mapViewModel: MapTabFragmentV2ViewModel,
    routePlanningUseCase: RoutePlanningUseCase,
    placeHighlightUseCase: PlaceHighlightUseCase,
    toastMessageService: ToastMessageService,
    placeRepository: PlaceRepository,
    resources: Resources,
    private val dealerSearchUseCase: DealerSearchUseCase,
    private val userUseCase: UserUseCase
) : LocationDetailsPanelViewModel(
    mapViewModel,
    routePlanningUseCase,
    placeHighlightUseCase,
    toastMessageService,
    placeRepository,
    resources
) {
    /**
     * Three sources feed one value and whichever emits last wins, so each handler recomputes from
     * the current state rather than relying only on its own argument.
     */
    val dealerActionEnabled: MediatorLiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        addSource(userUseCase.accountType.asLiveData()) { accountType ->
            this.value = when (accountType) {
                AccountTypes.DEALER -> {
                    isCurrentPlaceDealer()
                }
                else -> false
            }
        }
        // Re-evaluates selection whenever the dealer search reports a change; the emitted value
        // itself is not used.
        addSource(dealerSearchUseCase.dealerUpdates) {
            value = isCurrentPlaceDealer()
        }
        addSource(place) {
            // Reads the account type's current value synchronously, so a place change is judged
            // against the latest known account type; any non-DEALER or null type gives false.
            value = when (userUseCase.accountType.value) {
                AccountTypes.DEALER -> {
                    isCurrentPlaceDealer()
                }
                else -> false
            }
        }
    }

    val dealerContactName = place.map(::extractContactName)

    val dealerPhone = place.map(::extractPhone)

    val dealerWebsiteHost = place.map(::extractWebsiteHost)

    /**
     * False when no place is loaded; otherwise the use case decides whether the place is selected.
     */
    private fun isCurrentPlaceDealer() =
        place.value?.let { dealerSearchUseCase.isSelectedDealer(it) } ?: false

    /**
     * Returns null only when there is no place or no extension; a non-dealer extension or a null
     * or empty field yields "-".
     */
    private fun extractPhone(favourite: Favourite?) : String? {
        val result = favourite?.extension?.let {
            when (val extension = it) {
                is DealerPlaceExtension -> {
                    extension.phone?.takeIf { it.isNotEmpty() }
                }
                else -> null
            } ?: "-"
        }

        return result
    }

    /**
     * Same shape as extractPhone: null without an extension, and "-" for a missing, empty or
     * non-dealer value.
     */
    private fun extractContactName(favourite: Favourite?): String? {
        val result = favourite?.extension?.let {
            when (val extension = it) {
                is DealerPlaceExtension -> {
                    extension.phone?.takeIf { it.isNotEmpty() }
                }
                else -> null
            } ?: "-"
        }

        return result
    }

    private fun extractWebsiteHost(favourite: Favourite?): String? {
        val result = favourite?.extension?.let {
            when (val extension = it) {
                is DealerPlaceExtension -> {
                    try {
                        URI(extension.website).host
                    } catch (e: Exception) {
                        // Not a parseable URI: show the raw website text instead
                        extension.website?.takeIf { it.isNotEmpty() } ?: "-"
                    }
                }
                else -> "-"
            }
        }

        return result
    }

    fun onAddOrRemoveDealerButtonClicked() {
        // NonCancellable lets the add or remove finish even if the ViewModel is cleared mid-call;
        // because this runs off the main thread, all LiveData writes use postValue.
        viewModelScope.launch(Dispatchers.IO + NonCancellable) {

            // Non-dealer accounts are sent to the account-required flow and nothing is changed.
            if (userUseCase.accountType.value != AccountTypes.DEALER) {
                dealerSearchUseCase.onAccountRequired()
                return@launch
            }

            // Both branches flip the toggle before the call so the UI reacts immediately, and set
            // actionsEnabled to false and then true around the call.
            val resultSuccessful = if (dealerActionEnabled.value != true) {
                dealerActionEnabled.postValue(true)
                actionsEnabled.postValue(false)

                // Assumes a place is shown; a null place throws here.
                val place = place.value!!

                val result = dealerSearchUseCase.addDealer(place)

                actionsEnabled.postValue(true)

                result
            } else {
                // switch off
                dealerActionEnabled.postValue(false)
                actionsEnabled.postValue(false)

                val place = place.value!!

                val result = dealerSearchUseCase.removeDealer(place)

                actionsEnabled.postValue(true)

                result
            }

            // Only a failed add or remove produces a user-visible message.
            if (!resultSuccessful) {
                dealerSearchUseCase.postMessage(ShowMessageEvent(StringKeys.dealerUpdateFailed))
            }
        }
    }
}
