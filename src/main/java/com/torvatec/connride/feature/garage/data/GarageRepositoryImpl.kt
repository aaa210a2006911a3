/*
 * Serves the garage screen by merging bikes known to the bike repository with non-connected
 * vehicles fetched from VehicleApi and cached in a Room table, plus two show-hint flags kept in a
 * preferences DataStore. A fetch goes from fetchNonConnectedBikes through
 * fetchNonConnectedVehicles and toNonConnectedBikes, then syncs the table in one transaction and
 * reports to analytics. The two observe flows write the IDs they emit into inMemoryDataSource, and
 * getVehicle and observeVehicleById route an id by those sets, so those lookups depend on the
 * flows having been collected first. All suspending work and every fire-and-forget launch run in
 * the injected coroutineContext, which is also this object's scope.
 */
package com.torvatec.connride.feature.garage.data

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.asFlow
import com.torvatec.connride.data.BikeRepository
import com.torvatec.connride.event.events.BikeEvents
import com.torvatec.connride.foundation.BikeDescription
import com.torvatec.connride.persistence.room.WelviTixDatabaseController
import com.torvatec.connride.persistence.room.dao.BikeImageDao
import com.torvatec.connride.persistence.room.dao.MyGarageVehicleDao
import com.torvatec.connride.persistence.room.dao.RecordedTrackDao
import com.torvatec.connride.persistence.room.dao.ServiceDao
import com.torvatec.connride.persistence.room.entity.BikeImage
import com.torvatec.connride.utils.extensions.lazyLogger
import com.torvatec.connride.utils.extensions.toLogString
import com.torvatec.motorrad.backendcommunication.api.VehicleApi
import com.torvatec.motorrad.backendcommunication.models.nonconnectedvehicles.BusinessPartnerData
import com.torvatec.motorrad.backendcommunication.models.nonconnectedvehicles.CustomerData
import com.torvatec.motorrad.backendcommunication.models.nonconnectedvehicles.Vehicle
import com.torvatec.motorrad.backendcommunication.models.nonconnectedvehicles.VehiclesData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import extensions.VehicleExtensions
import entities.BikeEntity
import entities.NonConnectedBike
import models.BikeItem
import models.BikeListItem
import models.ManualAccessInfo
import models.NonConnectedBikeMapper
import java.util.logging.Logger
import kotlin.coroutines.CoroutineContext

/**
 * Handles data operations for the garage screen.
 */
internal class GarageRepositoryImpl(
    private val bikeRepository: BikeRepository,
    private val recordedTrackDao: RecordedTrackDao,
    private val bikeImageDao: BikeImageDao,
    private val bikeInfo: BikeEvents,
    private val myGarageVehicleDao: MyGarageVehicleDao,
    private val inMemoryDataSource: InMemoryDataSource,
    private val bikeDescription: BikeDescription,
    private val databaseController: WelviTixDatabaseController,
    private val preferenceDataStore: DataStore<Preferences>,
    private val garageAnalytics: GarageAnalytics,
    private val vehicleInfoDao: ServiceDao,
    override val coroutineContext: CoroutineContext
) : GarageRepository, CoroutineScope {

    /**
     * Created on first use, so building the repository does not build a logger.
     */
    private val logger: Logger by lazyLogger("GarageRepositoryImpl")

    /**
     * Reads one snapshot of the preferences rather than observing them.
     */
    override suspend fun isShowNonConnectedBikeEditHint(): Boolean =
        withContext(coroutineContext) {
            // Defaults to true when the key was never written or the DataStore emits nothing, so
            // the hint shows until it is switched off.
            preferenceDataStore.data.firstOrNull()?.get(editNonConnectedBikeHintKey) ?: true
        }

    override suspend fun isShowAddNonConnectedBikeHint(): Boolean =
        withContext(coroutineContext) {
            preferenceDataStore.data.firstOrNull()?.get(addNonConnectedBikeHintKey) ?: true
        }

    /**
     * Returns at once and writes in a coroutine on this scope, so a read made right after this
     * call may still see the old value.
     */
    override fun setIsShowNonConnectedBikeEditHint(isShow: Boolean) {
        launch {
            preferenceDataStore.edit { preferences ->
                preferences[editNonConnectedBikeHintKey] = isShow
            }
        }
    }

    override fun setIsShowAddNonConnectedBikeHint(isShow: Boolean) {
        launch {
            preferenceDataStore.edit { preferences ->
                preferences[addNonConnectedBikeHintKey] = isShow
            }
        }
    }

    /**
     * Reads only the local table, never the backend, so a vehicle appears here only after a
     * successful fetchNonConnectedBikes has stored it.
     */
    override suspend fun getNonConnectedBikeByVin(vin: String): BikeItem? {
        return withContext(coroutineContext) {
            // An empty VIN skips the DAO query and yields null.
            if (vin.isEmpty()) {
                return@withContext null
            }

            return@withContext myGarageVehicleDao.getVehicleByVin(vin)?.let {
                NonConnectedBikeMapper.toBikeItem(it)
            }
        }
    }

    /**
     * Replaces the cached non-connected vehicles with the backend's current list; a failed fetch
     * leaves the table as it was.
     */
    override fun fetchNonConnectedBikes() {
        launch {
            val result = fetchNonConnectedVehicles().getOrElse {
                // We have already logged the exception, so just skip the code below
                return@launch
            }

            // An empty but successful fetch means the account has no such vehicles, so every
            // cached row goes, and analytics still gets the empty list.
            if (result.isEmpty()) {
                if (myGarageVehicleDao.getVehicles().isNotEmpty()) {
                    myGarageVehicleDao.deleteAll()
                }

                garageAnalytics.trackNonConnectedBikes(result)

                return@launch
            }

            // Rows are matched by vehicleId, which toNonConnectedBikes fills with the VIN.
            val fetchedIds = result.map { it.vehicleId }.toSet()

            // dao entries that are not in fetched data anymore
            val entriesToDelete = myGarageVehicleDao.getVehicles().filter {
                it.vehicleId !in fetchedIds
            }

            // Delete and save run in one transaction, so observers of the table never see a
            // half-synced list.
            databaseController.runInTransaction {
                if (entriesToDelete.isNotEmpty()) {
                    myGarageVehicleDao.delete(entriesToDelete)
                }
                myGarageVehicleDao.saveVehicles(result)
            }

            garageAnalytics.trackNonConnectedBikes(result)
        }
    }

    /**
     * Re-emits whenever either the table or the connected bikes change, dropping vehicles that
     * isUniqueNonConnectedBike matches to a connected bike, and stores the IDs of what is left for
     * later lookups by id.
     */
    override fun observeUniqueNonConnectedBikes(): Flow<List<BikeItem>> {
        return combine(
            myGarageVehicleDao.observeVehicles(),
            observeConnectedBikes()
        ) { nonConnectedBikes, welviTixBikes ->
            nonConnectedBikes.filterNot { !isUniqueNonConnectedBike(welviTixBikes, it) }
        }.map {
            NonConnectedBikeMapper.toBikeItems(it)
        }
            .onEach { bikeItems ->
                inMemoryDataSource.setNonConnectedBikeIds(bikeItems.map { it.vehicleId }.toSet())
            }
    }

    /**
     * Each emission builds every item through toConnectedBikeItem, which queries three DAOs per
     * bike.
     */
    override fun observeConnectedBikes(): Flow<List<BikeListItem>> {
        return bikeRepository.observeBikes()
            .map { bikes ->
                val bikeItems = bikes.map {
                    it.toConnectedBikeItem()
                }

                // Saved as Long IDs, which is why getVehicle parses the string id before checking
                // this set.
                inMemoryDataSource.setConnectedBikeIds(bikeItems.map { it.bikeShadowEntityId }.toSet())

                bikeItems
            }
    }

    /**
     * Marks every given VIN as erased in one send; local rows are removed only when the send
     * reports success. The Result is true whenever nothing throws, even if the send returned
     * false, and holds the exception otherwise.
     */
    override suspend fun deleteNonConnectedBikes(vehicleIds: Collection<String>): Result<Boolean> {
        return kotlin.runCatching {
            withContext(coroutineContext) {
                val vehiclesToDelete = vehicleIds.map {
                    Vehicle(vin = it, isStateErased = true)
                }

                val success = VehicleApi.sendVehicles(
                    customerData = CustomerData(
                        businessPartner = BusinessPartnerData(
                            businessPartnerType = "PERSON",
                            vehicles = VehiclesData(vehiclesToDelete)
                        )
                    )
                )

                if (success) {
                    myGarageVehicleDao.deleteByIds(vehicleIds)
                }
            }
            return@runCatching true
        }
    }

    /**
     * Clears both the table and the cached ID sets, so later getVehicle calls find nothing until
     * the flows emit again.
     */
    override suspend fun clearNonConnectedBikes() {
        withContext(coroutineContext) {
            myGarageVehicleDao.deleteAll()
            inMemoryDataSource.clear()
        }
    }

    /**
     * Returns kl15 tag numbers of repository bikes plus license plates of fetched vehicles flagged
     * by isBmw, not VINs; the union drops duplicates across both lists.
     */
    override suspend fun getBmwVehiclesVins(): List<String> = withContext(coroutineContext) {
        val welviTixVehicles = bikeRepository.getBikes().mapNotNull {
            it.kl15TagNumber
        }

        // Calls the backend directly and does not touch the local table; a failure only leaves out
        // the non-connected part.
        val nonConnectedBmwVehicles = fetchNonConnectedVehicles().getOrElse {
            // We have already logged the exception
            emptyList()
        }.mapNotNull {
            if (it.isBmw) {
                it.licensePlate
            } else {
                null
            }
        }

        (welviTixVehicles union nonConnectedBmwVehicles).toList()
    }

    /**
     * Picks the source by how the id looks: an id in the non-connected set reads the table, any
     * other numeric id reads the repository's LiveData, and anything else logs and returns a flow
     * that completes without emitting.
     */
    override fun observeVehicleById(id: String): Flow<ManualAccessInfo?> {
        return when {
            // Checked first because VINs are not numeric, while an all-digit id would otherwise
            // take the connected branch.
            inMemoryDataSource.getNonConnectedBikeIds()
                .contains(id) -> myGarageVehicleDao.observeVehicle(id).mapNotNull {
                it?.let { bike ->
                    NonConnectedBikeMapper.toBikeItem(bike)
                }
            }

            // Unlike getVehicle, this branch does not require the id to be in the connected set.
            id.toLongOrNull() != null -> bikeRepository.getBikeLiveData(id.toLong())
                .asFlow().mapNotNull {
                    it?.toConnectedBikeItem()
                }

            else -> {
                logger.severe("Unable to find id $id in inMemoryDataSource. nonConnectedBikeIds: ${inMemoryDataSource.getNonConnectedBikeIds()}, connectedBikeIds: ${inMemoryDataSource.getConnectedBikeIds()}")

                emptyFlow()
            }
        }.flowOn(coroutineContext)
    }

    /**
     * Unlike observeVehicleById, a numeric id counts only if it is already in the connected set;
     * for example "42" returns null until observeConnectedBikes has emitted bike 42.
     */
    override suspend fun getVehicle(vehicleId: String): ManualAccessInfo? {
        return withContext(coroutineContext) {
            if (inMemoryDataSource.getNonConnectedBikeIds().contains(vehicleId)) {
                myGarageVehicleDao.getVehicle(vehicleId)?.let {
                    NonConnectedBikeMapper.toBikeItem(it)
                }
            } else {
                val bikeId = vehicleId.toLongOrNull()

                if (bikeId != null && inMemoryDataSource.getConnectedBikeIds().contains(bikeId)) {
                    bikeRepository.getBike(bikeId)?.toConnectedBikeItem()
                } else {
                    null
                }
            }
        }
    }

    @Suppress("TooGenericExceptionCaught")
    private suspend fun fetchNonConnectedVehicles(): Result<List<NonConnectedBike>> {
        return kotlin
            .runCatching {
                // Only the first emission of the API flow is used; a missing response or vehicle
                // list becomes an empty list, which counts as success.
                VehicleApi.fetchVehicles().firstOrNull()?.vehicles?.toNonConnectedBikes()
                    ?: emptyList()
            }
            .onFailure {
                logger.warning("Failed to fetch Non-Connected bikes with error: ${it.toLogString()}")
            }
    }

    /**
     * Runs blocking DAO reads for the side-view image, the recorded tracks and the vehicle info,
     * and fills null text fields with empty strings.
     */
    private fun BikeEntity.toConnectedBikeItem(): BikeListItem {
        val sideViewImage = bikeImageDao.getBikeImage(
            bikeId = id,
            type = BikeImage.Type.SIDE_VIEW,
            vin = vin ?: ""
        )?.imageData
        // ridesCount is the size of this list and lastRideDate is the date of its first element,
        // or null when the bike has no tracks.
        val ridesOfBike = recordedTrackDao.getTracksOfBike(id)
        val vehicleInfo = vehicleInfoDao.getVehicleInfo(bikeId = id)

        // isSelected is true only while a bike is connected or connecting and its id equals this
        // bike's id.
        val bikeItem = BikeListItem(
            bikeShadowEntityId = id,
            kl15TagNumber = kl15TagNumber ?: "",
            bmwModelName = bmwModelName ?: "",
            vinNumber = vin ?: "",
            manufacturer = bikeDescription.getManufacturer(modelType),
            description = bikeDescription.getDescription(modelType),
            sideViewImage = sideViewImage,
            ridesCount = ridesOfBike.size,
            lastRideDate = ridesOfBike.firstOrNull()?.date,
            isSelected = (bikeInfo.isConnected() || bikeInfo.isConnecting())
                    && bikeInfo.getConnectedBike()?.id == id,
            color = color,
            hasCapabilities = vehicleInfo != null && vehicleInfo.hasCapabilities
        )
        return bikeItem
    }

    /**
     * Drops any vehicle whose brand cannot be read from customExtension or whose VIN is null;
     * other missing fields become empty strings or null.
     */
    @Suppress("NestedBlockDepth")
    private fun VehiclesData.toNonConnectedBikes(): List<NonConnectedBike> {
        // A production year is kept only if it has exactly four characters, so "2019" stays and
        // "19" becomes empty; a mileage that does not parse as a Long becomes null.
        return buildList {
            this@toNonConnectedBikes.vehicles.forEach { genericVehicle ->
                VehicleExtensions.getBrand(genericVehicle.customExtension)?.let { brand ->

                    genericVehicle.vin?.let { vin ->
                        this.add(
                            NonConnectedBike(
                                vehicleId = vin,
                                firstName = genericVehicle.firstName ?: "",
                                manufacturer = brand,
                                model = VehicleExtensions.getModel(genericVehicle.customExtension),
                                engineCode = VehicleExtensions.getEngineCode(genericVehicle.customExtension),
                                productionYear = genericVehicle.productionYear?.takeIf { it.length == 4 }
                                    .orEmpty(),
                                colorCode = VehicleExtensions.getColorCode(genericVehicle.customExtension),
                                vehicleType = VehicleExtensions.getVehicleType(genericVehicle.customExtension),
                                description = genericVehicle.description ?: "",
                                mileage = genericVehicle.mileage?.toLongOrNull(),
                                licensePlate = genericVehicle.licensePlate ?: "",
                                ownerRole = genericVehicle.customExtension
                                    ?.let { VehicleExtensions.getOwnerRole(it) }
                                    .orEmpty(),
                                isBmw = VehicleExtensions.isBmw(genericVehicle),
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Returns true when the bike should stay in the list, meaning no connected bike shares its
     * tail of tag number and license plate.
     */
    private fun isUniqueNonConnectedBike(
        connectedBikes: List<BikeListItem>,
        nonConnectedBike: NonConnectedBike
    ): Boolean {
        // With no connected bikes or no license plate there is nothing to compare, so the bike
        // counts as unique.
        if (connectedBikes.isEmpty() || nonConnectedBike.licensePlate.isEmpty()) {
            return true
        }

        // For example, tag "AB1234567" and plate "X1234567" both end in "1234567", so the bike is
        // hidden; strings shorter than seven characters are compared whole.
        return connectedBikes.none { bike ->
            // Compares the last 7 characters of kl15TagNumber and licensePlate;
            // an empty kl15TagNumber never matches.
            bike.kl15TagNumber
                .takeIf { it.isNotEmpty() }
                ?.takeLast(7) == nonConnectedBike.licensePlate.takeLast(7)
        }
    }

    /**
     * Key names are what the stored preferences are found under, so changing them resets both
     * hints to their default of true.
     */
    companion object {
        private val editNonConnectedBikeHintKey =
            booleanPreferencesKey("EDIT_NON_CONNECTED_BIKE_SHOW_KEY")
        private val addNonConnectedBikeHintKey =
            booleanPreferencesKey("ADD_NON_CONNECTED_BIKE_SHOW_KEY")
    }
}
