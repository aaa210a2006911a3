/*
 * What the V2B feature offers the app (V2BFeatureCalls implements it), declared nowhere in the
 * tree: written from V2BFeatureCalls' overrides and V2BFeature's call.
 */
package com.torvatec.connride.feature.v2b

import WelviTix.LscMappingStatus
import WelviTix.MotorbikeData
import com.torvatec.connride.domain.v2b.V2BVehicleData
import com.torvatec.motorrad.backendcommunication.models.v2b.SubscribersItem
import com.torvatec.connride.navigation.model.MapPosition
import com.torvatec.connride.ui.tabfragment.BaseTabFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

interface V2BFeatureApi {
    fun openFeatures(vin: String)
    fun observeMapping(): Flow<Boolean>
    fun getMappingStatus(vin: String): LscMappingStatus?
    fun createTabItem(): BaseTabFragment
    fun onServiceCreated()
    suspend fun approveMapping(vin: String, isSecondary: Boolean)
    fun updateBikeData(bikeData: MotorbikeData, isStarted: Boolean, mapPosition: MapPosition?)
    suspend fun refreshVehicleData(vin: String): Result<V2BVehicleData>
    fun getVehiclesFlow(): Flow<List<String>>
    suspend fun requestVehicles(force: Boolean): Result<Set<String>>
    suspend fun fetchVehicle(vin: String): Boolean
    suspend fun fetchVehicles(): List<String>
    suspend fun loadMappingStatus(vin: String): String
    fun onServiceDestroyed()
    fun observeShowV2bEligibility(): Flow<Boolean>
    /** The subscribers of the rider's mapped bikes, as last loaded (null before the first load). */
    fun getSubscriptions(): Flow<List<SubscribersItem>?>
    /** Whether [vin] is one of the rider's mapped bikes; false for no VIN. */
    suspend fun isBikeMapped(vin: String?): Boolean

    /** The fragments that the feature asks the app to show; none of the tree's callers asks for one. */
    fun openFragmentRequests(): Flow<BaseTabFragment> = emptyFlow()
}
