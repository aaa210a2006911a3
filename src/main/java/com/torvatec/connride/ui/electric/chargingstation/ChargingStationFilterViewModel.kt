/*
 * The charging station filter that ChargingStationFilterActivity edits, declared nowhere: written
 * from that screen. The filter holds the backend's filter options (a minimum power, connectors,
 * ways to authenticate, free of charge); it is kept in the app's preferences once confirmed.
 * hasChanges tells whether a confirmed filter differs from the one the screen opened with;
 * discardChanges drops the edits made since the last confirm.
 */
package com.torvatec.connride.ui.electric.chargingstation

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torvatec.connride.network.chargingstationsearch.models.ChargingStationFilterParameterAuthentication
import com.torvatec.connride.network.chargingstationsearch.models.ChargingStationFilterParameterConnector
import com.torvatec.connride.network.chargingstationsearch.models.ChargingStationFilterParameterFreeOfCharge
import com.torvatec.connride.network.chargingstationsearch.models.ChargingStationFilterParameterPower
import com.torvatec.connride.persistence.AppPreferences

data class ChargingStationFilter(
    val minimumPower: ChargingStationFilterParameterPower = ChargingStationFilterParameterPower.KW_0,
    val connectors: Set<ChargingStationFilterParameterConnector> = emptySet(),
    val authentications: Set<ChargingStationFilterParameterAuthentication> = emptySet(),
    val freeOfCharge: Boolean = false,
)

class ChargingStationFilterViewModel(private val preferences: AppPreferences) : ViewModel() {

    interface ChargingStationFilterListener {
        fun onFilterConfirmed()
    }

    private val initialFilter = load()

    private var confirmedFilter = initialFilter

    private var listener: ChargingStationFilterListener? = null

    /** The filter as the rider edits it. */
    val filter = MutableLiveData(initialFilter)

    val hasChanges: Boolean
        get() = confirmedFilter != initialFilter

    /** [listener] hears the confirm until [lifecycleOwner] is destroyed. */
    fun attach(lifecycleOwner: LifecycleOwner, listener: ChargingStationFilterListener) {
        this.listener = listener
        lifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) this.listener = null
        })
    }

    fun onPowerSelected(power: ChargingStationFilterParameterPower) = edit { it.copy(minimumPower = power) }

    fun onConnectorChecked(connector: ChargingStationFilterParameterConnector, checked: Boolean) =
        edit { it.copy(connectors = if (checked) it.connectors + connector else it.connectors - connector) }

    fun onAuthenticationChecked(authentication: ChargingStationFilterParameterAuthentication, checked: Boolean) =
        edit { it.copy(authentications = if (checked) it.authentications + authentication else it.authentications - authentication) }

    fun onFreeOfChargeChecked(checked: Boolean) = edit { it.copy(freeOfCharge = checked) }

    fun confirm() {
        val edited = filter.value ?: return
        confirmedFilter = edited
        store(edited)
        listener?.onFilterConfirmed()
    }

    fun discardChanges() {
        filter.value = confirmedFilter
    }

    private fun edit(change: (ChargingStationFilter) -> ChargingStationFilter) {
        val current = filter.value ?: return
        val changed = change(current)
        if (changed != current) filter.value = changed
    }

    /** Kept as the names of the chosen options; the four option types share no name. */
    private fun load(): ChargingStationFilter {
        val names = preferences.getStringList(KEY_FILTER, emptyList()).toSet()
        return ChargingStationFilter(
            minimumPower = ChargingStationFilterParameterPower.entries.firstOrNull { it.name in names }
                ?: ChargingStationFilterParameterPower.KW_0,
            connectors = ChargingStationFilterParameterConnector.entries.filter { it.name in names }.toSet(),
            authentications = ChargingStationFilterParameterAuthentication.entries.filter { it.name in names }.toSet(),
            freeOfCharge = ChargingStationFilterParameterFreeOfCharge.FREE_OF_CHARGE.name in names,
        )
    }

    private fun store(filter: ChargingStationFilter) {
        val names = listOf(filter.minimumPower.name) + filter.connectors.map { it.name } +
            filter.authentications.map { it.name } + (if (filter.freeOfCharge) listOf(ChargingStationFilterParameterFreeOfCharge.FREE_OF_CHARGE.name) else emptyList())
        preferences.putStringList(KEY_FILTER, names)
    }

    private companion object {
        const val KEY_FILTER = "charging_station_filter"
    }
}
