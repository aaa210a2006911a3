package com.torvatec.connride.ui.bike.info

import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.Event
import com.torvatec.connride.StringResources
import com.torvatec.connride.data.settings.SettingsRepository
import com.torvatec.connride.domain.bike.ActiveBikeSource
import com.torvatec.connride.domain.bike.AllBikesSource
import com.torvatec.connride.domain.bike.ConnectedBikeUseCase
import com.torvatec.connride.livedata.combineLatest2
import com.torvatec.connride.livedata.combineLatest3
import com.torvatec.connride.livedata.map
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.usecase.execute
import com.torvatec.connride.utils.CoordinateFormatter
import com.torvatec.connride.utils.extensions.database.getDescriptionName
import java.text.DateFormat
import java.util.Date

/**
 * ViewModel for the bike info screen.
 * Lists the bikes, tracks the bike shown on the current page and describes its connection status.
 */
class BikeInfoViewModel(
    private val resources: Resources,
    bikesUseCase: AllBikesSource,
    connectedBikeUseCase: ConnectedBikeUseCase,
    activeBikeChangedUseCase: ActiveBikeSource,
    private val appSettingsRepository: SettingsRepository
) : ViewModel() {

    private val bikes: LiveData<List<Bike>> = bikesUseCase.execute()
    val noneLabel: String = "none"

    val loading = MutableLiveData(true)
    val connecting = MutableLiveData(true)

    private val connectedBikeId = connectedBikeUseCase.execute().map { it?.id }

    /**
     * The ID of active bike or null if no active bike
     */
    val activeBikeId = activeBikeChangedUseCase.execute().map { it?.id }

    /**
     * Data used to define the list of bikes.
     * Will be empty if there are no bikes
     */
    val viewData: LiveData<List<BikeItem>> = bikes.combineLatest3(activeBikeId, connectedBikeId) { bikes, activeId, connectedId ->
        bikes?.mapIndexed { position, bike ->
            BikeItem(position, bike.id, bike.getDescriptionName().orEmpty(), activeId ?.equals(bike.id) ?: false, connectedId?.equals(bike.id) ?: false, bike.lastConnectedDate)
        } ?: listOf() }

    // current page selected
    private val pageIndex = MutableLiveData(0)

    // Current selected bike on the page of the view pager
    val currentBike = pageIndex.combineLatest2(viewData) { position, list ->
        list.getOrNull(position ?: 0)
    }

    // schedule a refresh each minute to keep displaying updated date
    private val refreshTrigger = MutableLiveData<Event<Unit>>(Event(Unit))
    /**
     * Refresh callbacks run on the main thread through this handler. startRefresh and
     * connectionStatus share it.
     */
    val handler = Handler(Looper.getMainLooper())

    // Create the text describing the connection status, i.e.
    // "connected ...." or "last contact at 08.May 2020"
    val connectionStatus: LiveData<String?> = currentBike.combineLatest3(
        appSettingsRepository.observeSpeedWarningEnabled(),
        refreshTrigger
    ) { it, speed, _ ->
        val speedWarning = speed ?: true
        // removeCallbacksAndMessages(null) drops every pending callback on this handler, so each
        // recomputation starts from no refresh chain and at most one chain runs afterwards.
        handler.removeCallbacksAndMessages(null)
        // With no current bike, for example an empty list or a page index past its end, the status
        // is null.
        it?.run {
            // A null speed warning setting counts as enabled.
            if (!connected && speedWarning) {
                // if speed warning enabled we schedule a call to get the time right
                scheduleRefresh()
            }
            formatStatus(this, speedWarning)
        }
    }

    /**
     * Trigger this event when screen should be closed, won't happen if active bike is set
     */
    val closeScreen = activeBikeId.map { if (it == null) Event(Unit) else null }

    private val _selectedBikeId = MutableLiveData<Event<Long>>()

    /**
     * Emits the id of the current bike when it is selected
     */
    val selectedBikeId: LiveData<Event<Long>>
        get() = _selectedBikeId

    fun selectCurrentBike() {
        // Does nothing without a current bike. Wrapping the id in Event makes each selection a new
        // value, even for the same bike.
        _selectedBikeId.value = Event((currentBike.value ?: return).id)
    }

    /**
     * Start a refresh of the timeout, if speed warning is enabled and we are non connected (live!),
     * the function needs to be call when the lifecycle of the caller component allow it, since it scheduled handlers.
     */
    fun startRefresh() {
        // Clears any earlier chain before deciding whether to start a new one.
        handler.removeCallbacksAndMessages(null)
        currentBike.value?.let {
            if (!it.connected && appSettingsRepository.observeSpeedWarningEnabled().value!!)  {
                scheduleRefresh()
            }
        }
    }

    /**
     * Set current position, used to know, what bike is selected in view pager.
     */
    fun setPageIndex(index: Int) {
        // An index beyond viewData makes currentBike null instead of throwing, because getOrNull
        // is used.
        pageIndex.value = index
    }

    /**
     * Will toggle the auto enable speed warning of non connected bike
     */
    fun toggleAutoConnect() {
        currentBike.value?.let {
            // Only a disconnected bike flips the setting; for a connected bike the call has no
            // effect.
            if (!it.connected) {
                val enabled = appSettingsRepository.observeSpeedWarningEnabled().value!!
                appSettingsRepository.setSpeedWarningEnabled(!enabled)
            }
        }
    }

    /**
     * position is only a constructor parameter and is not kept as a property.
     */
    class BikeItem(
        position: Int,
        val id: Long,
        val name: String,
        val active: Boolean,
        val connected: Boolean,
        val lastUpdated: Date
    )

    /**
     * Format last connected data
     */
    private fun formatStatus(bike: BikeItem, speedWarning: Boolean): String {
        return if (bike.connected) {
            resources.getString(StringResources.APP_CONNECTED_LOWERCASE)
        } else {
            // "last contact at "
            if (speedWarning) {
                resources.getString(
                    StringResources.LAST_CONTACT_DATE,
                    CoordinateFormatter.formattedDate(bike.lastUpdated)
                )
            } else {
                // Date only, without time of day, in the default locale.
                val sdf = DateFormat.getDateInstance()
                resources.getString(
                    StringResources.LAST_CONTACT_DATE,
                    sdf.format(bike.lastUpdated)
                )
            }
        }
    }

    /**
     * Schedule a trigger once per minute, this will trigger a refresh of the connected time.
     */
    private fun scheduleRefresh() {
        // every minute we trigger a refresh...
        handler.postDelayed({
            // A fresh Event value makes connectionStatus recompute every minute, which re-formats the
            // relative contact time.
            refreshTrigger.postValue(Event(Unit))
            // 60000 ms is one minute.
            scheduleRefresh()
        }, 60000)
    }

    override fun onCleared() {
        handler.removeCallbacksAndMessages(null)
        super.onCleared()
    }
}
