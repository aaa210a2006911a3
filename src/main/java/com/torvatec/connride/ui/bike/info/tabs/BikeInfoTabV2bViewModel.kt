/*
 * Exposes a bike's subscriber mapping state to a tab screen as flows. On creation it loads the
 * subscriber group for the bike's VIN and watches the tagged background mapping work. A SUCCESS
 * state in that work's progress stamps a new time and reloads the subscribers. The mapping-status
 * flow then recomputes whether the VIN is mapped whenever the bike, the loaded group, that
 * timestamp or the subscriptions change. Approval and deletion requests are single-slot events,
 * while loading flags wrap each async step.
 */
package com.torvatec.connride.ui.bike.info.tabs

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.asFlow
import androidx.lifecycle.j_2
import androidx.lifecycle.viewModelScope
import androidx.work.WorkManager
import com.torvatec.connride.data.connectivity.NetworkConnectivityProvider
import com.torvatec.connride.domain.bike.BikeByIdUseCase
import com.torvatec.connride.feature.dirc.LoginStatusUseCase
import com.torvatec.connride.feature.v2b.DeleteSubscriberUseCase
import com.torvatec.connride.feature.v2b.GetSubscribersUseCase
import com.torvatec.connride.feature.v2b.Subscriber
import com.torvatec.connride.feature.v2b.SubscriberGroup
import com.torvatec.connride.feature.v2b.V2BFeatureApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class BikeInfoTabV2bViewModel(
    private val bikeId: Long,
    getBikeUseCase: BikeByIdUseCase,
    private val getSubscribersUseCase: GetSubscribersUseCase,
    private val deleteSubscriberUseCase: DeleteSubscriberUseCase,
    private val loginStatusUseCase: LoginStatusUseCase,
    private val v2bRepository: V2BFeatureApi,
    private val networkRepository: NetworkConnectivityProvider,
    private val workManager: WorkManager
) : BikeInfoViewModel() {

    /**
     * Each action reads this with first or firstOrNull, so it uses the bike's value at the moment
     * it runs.
     */
    val bikeFlow = getBikeUseCase.execute(bikeId).asFlow()

    private val loadingState = MutableStateFlow(false)
    /**
     * Only a trigger: a fresh millisecond value makes mappingState recompute even when its other
     * inputs are unchanged.
     */
    private val mappedAt = MutableStateFlow(0L)
    private val mappingStatusResponse = MutableStateFlow<SubscriberGroup?>(null)
    private val subscribersLoadingState = MutableStateFlow(false)
    /**
     * combine waits until all four sources have emitted once; three values are ignored, and the
     * result comes only from isBikeMapped on the VIN, which may be null.
     */
    private val mappingState: Flow<Boolean> =
        combine(bikeFlow, getMappingFlow(), mappedAt, v2bRepository.getSubscriptions()) { bike, _, _, _ ->
            v2bRepository.isBikeMapped(bike?.vin)
        }
    private val messageEvents = j_2<Unit>()

    private val internetConnected: Flow<Boolean> = networkRepository.observeNetworkInfo()
        .asFlow()
        .mapLatest { it.isConnectedOrConnecting }

    /**
     * With one buffer slot and DROP_OLDEST, tryEmit never fails; a lagging collector keeps only
     * the newest request, and with no collector the event is lost because nothing is replayed.
     */
    private val approvalEvents = MutableSharedFlow<Unit>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private val approvalEventsFlow: Flow<Unit> = approvalEvents

    private val deleteEvents = MutableSharedFlow<Unit>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private val deleteLoadingState = MutableStateFlow(false)

    /**
     * Both calls only launch coroutines, so construction does not wait for the load or the work
     * observation.
     */
    init {
        getSubscribers()
        handleMappingStatus()
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        // Clears the loaded group, so mapping-derived UI falls back to its null state until the
        // next load.
        mappingStatusResponse.tryEmit(null)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        // Reloads subscribers every time this callback runs, on top of the load from init.
        getSubscribers()
    }

    override fun getSubscribersLoadingFlow(): StateFlow<Boolean> = subscribersLoadingState.asStateFlow()

    override fun getInternetConnectedFlow(): Flow<Boolean> = internetConnected

    override fun getApprovalEvents(): Flow<Unit> = approvalEventsFlow

    override fun getDeletionEvents(): Flow<Unit> = deleteEvents

    override fun isDeleteLoading(): StateFlow<Boolean> = deleteLoadingState.asStateFlow()

    override fun getMessageEvents() = messageEvents

    /**
     * Every call wraps the group state in a new lazily started state flow in viewModelScope that
     * begins at null.
     */
    override fun getMappingFlow(): Flow<SubscriberGroup?> =
        mappingStatusResponse.stateIn(viewModelScope, SharingStarted.Lazily, null)

    override fun getMappingStatusFlow(): Flow<Boolean> = mappingState

    override fun getApprovalLoadingState(): Flow<Boolean> = loadingState

    override fun getLoginStatusFlow() = loginStatusUseCase.observeLoginStatus()

    override fun onApproveMapping() {
        // Set before launching, so the loading flag is on before the bike lookup suspends.
        loadingState.tryEmit(true)
        viewModelScope.launch {
            val bike = bikeFlow.first()
            val bikeVin = bike?.vin

            if (bikeVin != null) {
                // When logged in with no pending action, only a message event is sent and
                // approveMapping is not called.
                if (loginStatusUseCase.isLoggedIn() && loginStatusUseCase.getPendingAction() == null) {
                    messageEvents.b(Unit)
                } else {
                    v2bRepository.approveMapping(bikeVin, false)
                }

                loadingState.tryEmit(false)
            } else {
                // With no VIN, the flag stays on for one second before it is cleared.
                delay(1000)
                loadingState.tryEmit(false)
            }
        }
    }

    override fun onDeleteMapping(subscriber: Subscriber) {
        viewModelScope.launch {
            // Returns quietly if there is no bike or no VIN.
            val bikeVin = bikeFlow.first()?.vin ?: return@launch

            // Only the first emitted result counts; true stamps a new time and reloads the group.
            if (deleteSubscriberUseCase(bikeVin, subscriber).first()) {
                mappedAt.emit(System.currentTimeMillis())
                getSubscribers()
            }
        }
    }

    override fun requestApproval() {
        approvalEvents.tryEmit(Unit)
    }

    override fun requestDeletion() {
        deleteEvents.tryEmit(Unit)
    }

    /**
     * Returns null on malformed JSON, a non-object root, a missing key or a JSON null; for
     * example, {"status":"SUCCESS"} gives "SUCCESS".
     */
    private fun parseStatus(progressData: String): String? {
        return try {
            val json = Json.parseToJsonElement(progressData)
            val statusObj = json.jsonObject

            statusObj["status"]?.jsonPrimitive?.contentOrNull
        } catch (e: Exception) {
            null
        }
    }

    private fun getSubscribers() {
        viewModelScope.launch(Dispatchers.IO) {
            subscribersLoadingState.tryEmit(true)
            // firstOrNull gives null if the bike flow completes without emitting, which leaves the
            // group null.
            val bikeVin = bikeFlow.firstOrNull()?.vin

            val group = bikeVin?.let {
                getSubscribersUseCase(bikeVin).first()
            }
            // The delete flag is true exactly when no group was loaded.
            deleteLoadingState.emit(group == null)
            mappingStatusResponse.emit(group)
            subscribersLoadingState.tryEmit(false)
        }
    }

    private fun handleMappingStatus(): Job = viewModelScope.launch {
        // collectLatest abandons handling of an older list when a new one arrives, and only the
        // first WorkInfo is inspected.
        workManager.getWorkInfosByTagLiveData("mapping_worker_tag")
            .asFlow()
            .collectLatest { workInfos ->
                workInfos.firstOrNull()?.let { workInfo ->
                    val status = workInfo.progress.getString("state")
                    // The progress value is JSON text, which parseStatus reads for its status
                    // field.
                    status?.let { stateValue ->
                        val state = parseStatus(stateValue)
                        if (state == "SUCCESS") {
                            mappedAt.emit(System.currentTimeMillis())
                            getSubscribers()
                        }
                    }
                }
            }
    }

    companion object
}
