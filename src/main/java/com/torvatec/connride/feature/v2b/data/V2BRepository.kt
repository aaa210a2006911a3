/*
 * Keeps the vehicle-to-backend mapping state for the active motorbike and wraps the backend calls
 * that change it. Motorbike data reaches the repository in two ways: registry callbacks for cradle
 * bikes, and IccEngine queries or data updates for ICC bikes. Both land in separate state flows,
 * which lscStatusFlow merges according to the active bike type. Backend calls run in the injected
 * coroutine context and return Result. Cancellation is rethrown and any other failure is logged.
 * The mapped VIN set and the cached subscriber list are state flows that later checks read.
 */
package com.torvatec.connride.feature.v2b.data

import WelviTix.LscMappingStatus
import WelviTix.LscNetworkRegistrationStatus
import WelviTix.MotorbikeData
import WelviTix.MotorbikeDataUtil
import com.torvatec.connride.domain.bike.ActiveBikeUseCase
import com.torvatec.connride.domain.v2b.V2BVehicleData
import com.torvatec.connride.engine.icc.BikeLookup
import com.torvatec.connride.engine.icc.IccEngine
import com.torvatec.connride.feature.cradle.bikedata.BikeDataStore as MotorbikeDataRegistry
import com.torvatec.connride.lin.BikeData
import com.torvatec.connride.persistence.room.entity.Bike as BikeEntity
import com.torvatec.connride.persistence.settings.UnitSettings
import com.torvatec.connride.feature.dirc.LoginStatusUseCase
import com.torvatec.connride.feature.garage.GarageRepository
import com.torvatec.connride.feature.v2b.datastore.V2BFeatureSettingsRepository
import com.torvatec.connride.feature.v2b.domain.MappingToken
import com.torvatec.connride.feature.v2b.domain.PreconditionCheckResult
import com.torvatec.connride.feature.v2b.exceptions.BikeNotMappedException
import com.torvatec.connride.utils.extensions.lazyLogger
import com.torvatec.connride.utils.extensions.toLscMappingStatus
import com.torvatec.connride.utils.extensions.toLscNetworkRegistrationStatus
import com.torvatec.motorrad.backendcommunication.api.V2BBackendApi
import com.torvatec.motorrad.backendcommunication.models.v2b.DeleteMappingRequest
import com.torvatec.motorrad.backendcommunication.models.v2b.DynamicDataRequest
import com.torvatec.motorrad.backendcommunication.models.v2b.MappingSubscriber
import com.torvatec.motorrad.backendcommunication.models.v2b.PreconditionCheckRequest
import com.torvatec.motorrad.backendcommunication.models.v2b.Status
import com.torvatec.motorrad.backendcommunication.models.v2b.SubscribersItem
import com.torvatec.motorrad.backendcommunication.models.v2b.SubscribersRequest
import com.torvatec.motorrad.backendcommunication.models.v2b.TokenRequest
import com.torvatec.motorrad.backendcommunication.models.v2b.VehiclesResponse
import java.net.HttpURLConnection
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.standalone.KoinComponent
import retrofit2.HttpException
import vehicleinfo.VehicleInfoUseCase

/**
 * Acts as its own CoroutineScope over the injected context, so every launch and withContext here
 * shares that context's dispatcher and lifetime.
 */
class V2BRepository(
    private val garage: GarageRepository,
    private val settingsRepository: V2BFeatureSettingsRepository,
    override val coroutineContext: CoroutineContext,
    private val activeBikeUseCase: ActiveBikeUseCase,
    private val vehicleInfoUseCase: VehicleInfoUseCase,
    private val loginStatusUseCase: LoginStatusUseCase,
    private val unitSettings: UnitSettings,
) : CoroutineScope, KoinComponent {

    private val logger by lazyLogger("V2BRepository")

    /**
     * Holds the VINs the backend reports for the user; only requestVehicles and clearVehicleVins
     * write it.
     */
    private val mutableVehicleVins = MutableStateFlow<Set<String>>(emptySet())
    /**
     * Shared eagerly in this scope, so reads of value or first() return the latest emitted set
     * without waiting for a collector.
     */
    private val vehicleVins = mutableVehicleVins.stateIn(this, SharingStarted.Eagerly, emptySet())

    /**
     * Stays null until the first successful requestSubscribers; getSubscriberRole treats null as
     * "not cached yet".
     */
    private val mutableSubscribers = MutableStateFlow<List<SubscribersItem>?>(null)
    val subscribers = mutableSubscribers.asStateFlow()

    /**
     * Mapping and network-registration status as reported by the ICC engine; both halves reset to
     * null when the data service is destroyed.
     */
    private val mutableMappingStatus = MutableStateFlow<Pair<LscMappingStatus?, LscNetworkRegistrationStatus?>>(null to null)
    private val mappingStatus = mutableMappingStatus.asStateFlow()
    /**
     * Raw status from cradle bike data, kept in the BikeData types and converted only when
     * lscStatusFlow reads it.
     */
    private val mutableBikeLscStatus = MutableStateFlow<Pair<BikeData.LscMappingStatus?, BikeData.LscRegistrationStatus?>>(null to null)
    private val bikeLscStatus = mutableBikeLscStatus.asStateFlow()

    /**
     * Registered in init and removed in release. A null bikeData emits a null-null pair and passes
     * null to the privacy update.
     */
    private val dataListener = MotorbikeDataRegistry.BikeDataListener { bikeData ->
        mutableBikeLscStatus.tryEmit(bikeData?.lscMappingStatus to bikeData?.lscRegistrationStatus)
        val lscMappingStatus = bikeData?.lscMappingStatus?.toLscMappingStatus()
        updatePrivacyState(lscMappingStatus)
    }

    // ICC bikes report their own LSC status, cradle bikes report it through the bike data.
    val lscStatusFlow = combine(
        mappingStatus,
        bikeLscStatus
    ) { iccLsc, bikeLsc ->
        if (!activeBikeUseCase.hasActiveBike()) {
            // Without an active bike no status is reported, even if older values are still held in
            // the source flows.
            null to null
        } else if (activeBikeUseCase.isActiveBikeIcc()) {
            // ICC bikes pass the engine pair through unchanged.
            iccLsc
        } else if (activeBikeUseCase.isActiveBikeCradle()) {
            // Cradle bikes convert each half on its own, so a missing registration status still
            // leaves the mapping status in place.
            bikeLsc.first?.toLscMappingStatus() to bikeLsc.second?.toLscNetworkRegistrationStatus()
        } else {
            null to null
        }
    }.onEach { (mapping, reg) ->
        logger.finest("LscMappingStatus: $mapping, LscNetworkRegistrationStatus: $reg")
    }

    /**
     * Pairs a VIN with the last ICC mapping status recorded for it by getVehicleStatus.
     */
    private val mutableMotorbikeStatus = MutableStateFlow<Pair<String?, LscMappingStatus?>>(null to null)
    /**
     * Starts as null and turns into a pair only after the first emission of the underlying flow.
     */
    val motorbikeStatus: StateFlow<Pair<String?, LscMappingStatus?>?> =
        mutableMotorbikeStatus.stateIn(this, SharingStarted.Eagerly, null)

    fun getVehicleVins() = vehicleVins

    /**
     * Returns a status only when the stored pair belongs to the given VIN. For example, after
     * getVehicleStatus("A") this returns null for "B".
     */
    fun getMappingStatusForVin(vin: String) =
        motorbikeStatus.value?.takeIf { it.first == vin }?.second

    /**
     * Adds the listener at construction, so cradle updates flow in before any other call; release
     * must be called to remove it.
     */
    init {
        MotorbikeDataRegistry.addListener(dataListener)
    }

    private val settingsFlow = settingsRepository.observeSettings

    /**
     * Also clears the cradle status so lscStatusFlow stops reporting stale values for that source.
     */
    fun release() {
        MotorbikeDataRegistry.removeListener(dataListener)
        mutableBikeLscStatus.tryEmit(null to null)
    }

    /**
     * Seeds the ICC status from the engine as soon as the data service exists.
     */
    fun onMotorbikeDataServiceCreated() {
        launch {
            mutableMappingStatus.emit(IccEngine.getInstance().getLscStatus())
        }
    }

    /**
     * Clears the ICC status so lscStatusFlow reports nothing for ICC bikes while no service is
     * running.
     */
    fun onMotorbikeDataServiceDestroyed() {
        launch {
            mutableMappingStatus.emit(null to null)
        }
    }

    /**
     * The current values serve as defaults, so a key that is absent from this update keeps its
     * previous status instead of being cleared.
     */
    fun onMotorbikeDataUpdated(bikeData: MotorbikeData) {
        val lscMappingStatus = MotorbikeDataUtil.getKeyValue(bikeData, MotorbikeDataUtil.MotorbikeDataKey.SYSTEM_MAPPINGSTATUS, mutableMappingStatus.value.first) as LscMappingStatus?
        val lscNetworkRegistrationStatus = MotorbikeDataUtil.getKeyValue(bikeData, MotorbikeDataUtil.MotorbikeDataKey.SYSTEM_NETWORKREGISTRATIONSSTATUS, mutableMappingStatus.value.second) as LscNetworkRegistrationStatus?

        launch {
            mutableMappingStatus.emit(lscMappingStatus to lscNetworkRegistrationStatus)
            // Runs after the emit inside the same coroutine, so the privacy state follows the
            // status just published.
            updatePrivacyState(lscMappingStatus)
        }
    }

    /**
     * Re-reads the engine status on demand, the same way as when the service is created.
     */
    fun refreshIccLscStatus() {
        launch {
            mutableMappingStatus.emit(IccEngine.getInstance().getLscStatus())
        }
    }

    /**
     * Records the ICC mapping status under the VIN, as before, and asks the backend for the
     * mapping's status: a requested mapping of the VIN gives its status (one that carries an error id
     * fails), else a confirmed one gives CONFIRMED, else UNKNOWN. The answer also refreshes the
     * confirmed VINs.
     */
    suspend fun getVehicleStatus(vin: String): Result<Status> =
        withContext(coroutineContext) {
            logger.info("Getting vehicle status for vehicle with vin: $vin")
            mutableMappingStatus.value.first?.let { mappingStatus ->
                mutableMotorbikeStatus.emit(vin to mappingStatus)
            }
            val result: Result<VehiclesResponse> =
                try {
                    val vehicles = V2BBackendApi.getVehicles()
                    // A requested vehicle carrying an error id makes the whole request fail
                    vehicles.requested.find { it.vin == vin }?.logErrorId?.let { throw Exception(it) }
                    Result.success(vehicles)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    Result.failure(e)
                }
            result.onSuccess {
                mutableVehicleVins.emit(it.toVehicleVins(true))
            }.onFailure {
                logger.warning("Failed to request vehicles because of ${it.localizedMessage}")
            }.map { it.statusOf(vin) }
        }

    fun isPreconditionCheckSkipped() = settingsRepository.isPreconditionCheckSkipped()

    fun isTokenTransferCheckSkipped() = settingsRepository.isTokenTransferCheckSkipped()

    fun isMappingCheckSkipped() = settingsRepository.isMappingCheckSkipped()

    /**
     * Uses the first vehicle-info entry only. A failed lookup, an empty list or a missing entry
     * all give success(false), not a failure.
     */
    suspend fun hasV2bCapability(bike: BikeEntity): Result<Boolean> {
        val result: Result<Boolean> =
            try {
                Result.success(
                    withContext(coroutineContext) {
                        vehicleInfoUseCase.getVehicleInfo(bike)
                            .getOrNull()
                            ?.firstOrNull()
                            ?.supportsV2b()
                            ?: false
                    },
                )
            } catch (e: CancellationException) {
                // Rethrown so that structured cancellation is not turned into an ordinary failed
                // Result.
                throw e
            } catch (e: Exception) {
                Result.failure(e)
            }
        return result.onFailure {
            logger.warning("Failed to check hasV2bCapability because of ${it.localizedMessage}")
        }
    }

    /**
     * Checks only the locally cached VIN set and does not call the backend, so it returns false
     * until requestVehicles has succeeded.
     */
    suspend fun isBikeMapped(vin: String): Boolean {
        return mutableVehicleVins.value.contains(vin)
    }

    /**
     * Converts the dynamic-data response using the unit system read at call time.
     */
    suspend fun refreshVehicleData(vin: String): Result<V2BVehicleData> =
        withContext(coroutineContext) {
            val result: Result<V2BVehicleData> =
                try {
                    logger.info("Getting vehicle dynamic data for vehicle with vin: $vin")
                    val response = V2BBackendApi.getDynamicData(DynamicDataRequest(vin = vin))
                    Result.success(response.toVehicleData(unitSettings.distanceUnit))
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    Result.failure(e)
                }
            result.onFailure {
                logger.warning("Failed to get vehicle dynamic data for vehicle with vin: $vin because of ${it.localizedMessage}")
            }
        }

    /**
     * On success the result replaces the cached subscriber list that getSubscriberRole reads.
     */
    suspend fun requestSubscribers(vins: List<String>): Result<List<SubscribersItem>> =
        withContext(coroutineContext) {
            val result: Result<List<SubscribersItem>> =
                try {
                    // At least one requested VIN must be in the mapped set. For example, with
                    // mapped {A} and request [B] the call fails with BikeNotMappedException before
                    // any network call.
                    if (mutableVehicleVins.value.intersect(vins.toSet()).isNotEmpty()) {
                        // When either test-subscriber setting is on, overrideSubscriptions returns
                        // a non-null list and the backend is not called. Only when both are off
                        // does the backend request run.
                        Result.success(overrideSubscriptions(null) ?: V2BBackendApi.getSubscribers(SubscribersRequest(vins)))
                    } else {
                        logger.warning("Didn't request subscribers because bike is not mapped to the user!")
                        throw BikeNotMappedException()
                    }
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    Result.failure(e)
                }
            result.onSuccess {
                mutableSubscribers.emit(it.toList())
            }.onFailure {
                logger.warning("Failed to request subscribers because of ${it.localizedMessage}")
                // A 403 answer triggers a vehicles refresh, so a mapping that was revoked drops
                // out of the cached VIN set.
                if (it is HttpException && it.code() == HttpURLConnection.HTTP_FORBIDDEN) {
                    requestVehicles(true)
                }
            }
        }

    /**
     * Tries the cached list first and asks the backend only on a cache miss. "unknown" means no
     * subscriber entry exists for the VIN.
     */
    suspend fun getSubscriberRole(vin: String): String {
        val subscriber =
            subscribers.first()?.firstOrNull { it.vin == vin } ?: requestSubscribers(listOf(vin)).getOrNull()?.firstOrNull {
                it.vin == vin
            } ?: return "unknown"
        // Finds the mapping for the logged-in gcid and lowercases its first role, for example
        // "PRIMARY" becomes "primary". An empty string means there is no such mapping or no
        // non-empty role.
        return subscriber.mappings?.find { it.id == loginStatusUseCase.getUserId() }?.roles?.firstOrNull()?.lowercase()?.takeIf { it.isNotEmpty() }
            ?: ""
    }

    /**
     * Only the backend call switches context. Building the request runs in the caller's context.
     */
    suspend fun requestToken(
        vin: String,
        isSecondary: Boolean,
    ): Result<MappingToken> {
        val result: Result<MappingToken> =
            try {
                val request = TokenRequest(vin, if (isSecondary) "SECONDARY" else "PRIMARY")
                Result.success(
                    withContext(coroutineContext) {
                        V2BBackendApi.requestToken(request = request)
                    },
                )
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Result.failure(e)
            }
        return result.onFailure {
            logger.warning("Failed to request token because of ${it.localizedMessage}")
        }
    }

    /**
     * The cached set always stores the confirmed view, toVehicleVins(true). The returned set uses
     * the caller's isConfirmed, so the two can differ when false is passed.
     */
    suspend fun requestVehicles(isConfirmed: Boolean): Result<Set<String>> =
        withContext(coroutineContext) {
            val result: Result<VehiclesResponse> =
                try {
                    Result.success(V2BBackendApi.getVehicles())
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    Result.failure(e)
                }
            result.onSuccess {
                mutableVehicleVins.emit(it.toVehicleVins(true))
            }.onFailure {
                logger.warning("Failed to request vehicles because of ${it.localizedMessage}")
            }.map { it.toVehicleVins(isConfirmed) }
        }

    /**
     * Hands the mapping token to the bike through its head unit and, once it went, marks the token
     * synced. A failure is returned and leaves the flag as it was.
     */
    suspend fun setTokenToBike(token: String) =
        withContext(coroutineContext) {
            val catchingIfNotCancelled: Result<Unit> =
                try {
                    Result.success(IccEngine.getInstance().pushV2bToken(token = token))
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    Result.failure(e)
                }
            logger.finest("Setting v2b token to bike, token sent: ${catchingIfNotCancelled.isSuccess}")
            catchingIfNotCancelled.onSuccess { settingsRepository.setTokenSynced(true) }
        }

    /**
     * Refreshes the confirmed VINs and looks up each one by its last seven characters. For a
     * 17-character VIN that is characters 11 to 17. Nothing is looked up if the request fails.
     */
    suspend fun addConfirmedVehicles() {
        requestVehicles(true).getOrNull()?.forEach { vin ->
            BikeLookup.getOrCreateBike(vin.takeLast(7))
        }
    }

    /**
     * The backend's first answer for the bike and role.
     */
    suspend fun checkPrecondition(
        vin: String,
        isSecondary: Boolean,
    ): Result<PreconditionCheckResult> {
        val result: Result<PreconditionCheckResult> =
            try {
                val request = PreconditionCheckRequest(vin, if (isSecondary) "SECONDARY" else "PRIMARY")
                Result.success(
                    withContext(coroutineContext) {
                        V2BBackendApi.checkPrecondition(request = request)
                    },
                )
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Result.failure(e)
            }
        return result.onFailure {
            logger.warning("Failed to check preconditions because of ${it.localizedMessage}")
        }
    }

    /**
     * Empties the cached set, so isBikeMapped returns false and requestSubscribers fails until
     * vehicles are requested again.
     */
    suspend fun clearVehicleVins() {
        mutableVehicleVins.emit(mutableSetOf())
    }

    /**
     * Success carries no data. Any exception from the removal call, apart from cancellation,
     * becomes the failure.
     */
    suspend fun deleteMapping(
        vin: String,
        gcid: String,
    ): Result<Unit> {
        val result: Result<Unit> =
            try {
                val request = DeleteMappingRequest(gcid = gcid, vin = vin)
                withContext(coroutineContext) {
                    V2BBackendApi.removeMapping(request = request)
                }
                Result.success(Unit)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Result.failure(e)
            }
        return result.onFailure {
            logger.warning("Failed to request token because of ${it.localizedMessage}")
        }
    }

    /**
     * Delegates without catching, so loading errors reach the caller.
     */
    suspend fun loadGarage() = garage.load()

    suspend fun getFeatureEnabled() = settingsRepository.isFeatureEnabled()

    suspend fun shouldAddPrimarySubscriber() = settingsRepository.shouldAddPrimarySubscriber()

    suspend fun shouldAddSecondarySubscriber() = settingsRepository.shouldAddSecondarySubscriber()

    suspend fun clearFeatureSettings() = settingsRepository.clearFeatureSettings()

    suspend fun clearSubscriberSettings() = settingsRepository.clearSubscriberSettings()

    suspend fun clearTokenSettings() = settingsRepository.clearTokenSettings()

    /**
     * Returns the same flow instance created at construction on every call.
     */
    fun getSettingsFlow() = settingsFlow

    /**
     * Fire-and-forget: callers do not wait for the settings write, and its failures do not reach
     * them.
     */
    private fun updatePrivacyState(lscMappingStatus: LscMappingStatus?) {
        launch { settingsRepository.updatePrivacyState(lscMappingStatus) }
    }

    // Adds test subscribers when they are enabled in the feature settings.
    private suspend fun overrideSubscriptions(mappingSubscribers: List<SubscribersItem>?): List<SubscribersItem>? {
        // The secondary test subscriber is added before the primary one. With both settings on and
        // null input, the single created item's mapping ends up as secondary, then primary.
        return mappingSubscribers.let {
            if (shouldAddSecondarySubscriber()) {
                addSubscriber(
                    it,
                    MappingSubscriber(
                        mappingValidTo = "dsfsdfsdf",
                        firstName = "Test",
                        mailId = "test@mail.example",
                        roles = listOf("SECONDARY"),
                        userId = "User",
                    ),
                )
            } else {
                it
            }
        }.let {
            if (shouldAddPrimarySubscriber()) {
                addSubscriber(
                    it,
                    MappingSubscriber(
                        mappingValidTo = "dfgdfgddf",
                        firstName = "Test",
                        mailId = "test@mail.example",
                        roles = listOf("PRIMARY"),
                        userId = "User",
                    ),
                )
            } else {
                it
            }
        }
    }

    /**
     * Returns null only when given null. In every other case the result holds at least one
     * subscriber item.
     */
    private fun addSubscriber(
        subscriberItems: List<SubscribersItem>?,
        subscriber: MappingSubscriber,
    ): List<SubscribersItem>? {
        // With no list at all, a new one-item list is built around the given subscriber.
        if (subscriberItems == null) {
            return mutableListOf(
                SubscribersItem(
                    mappings = mutableListOf(subscriber),
                ),
            )
        } else {
            // An empty list is copied into a new list that holds the one new item; the list passed
            // in is not changed.
            if (subscriberItems.isEmpty()) {
                return subscriberItems.toMutableList().apply {
                    add(
                        SubscribersItem(
                            mappings = mutableListOf(subscriber),
                        ),
                    )
                }
            } else {
                // A non-empty list is changed in place: the subscriber goes into the first item's
                // mapping list. If that mapping is null or can't change, nothing is added.
                (subscriberItems[0].mappings as? MutableList)?.add(subscriber)
            }
        }
        // Returns the same list instance that was passed in, now with the subscriber added in
        // place.
        return subscriberItems
    }

    companion object
}
