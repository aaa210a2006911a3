/*
 * Routes feature calls to the repository, the use cases, the router and the work manager, and
 * keeps no state of its own beyond three repository flows read once at construction. Approval
 * checks the preconditions first and enqueues a background subscription worker only on an approved
 * result. It then opens the features screen with a status mapped from that result. Motorbike-data
 * updates and the service lifecycle hooks go straight to the repository.
 */
package com.torvatec.connride.feature.v2b

import WelviTix.LscMappingStatus
import WelviTix.MotorbikeData
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkManager
import com.torvatec.connride.feature.v2b.data.SubscribeMappingWorker
import com.torvatec.connride.feature.v2b.data.V2BRepository
import com.torvatec.connride.feature.v2b.domain.CheckShowEligibilityUseCase
import com.torvatec.connride.feature.v2b.domain.MappingApprovalResult
import com.torvatec.connride.feature.v2b.domain.PreconditionsUseCase
import com.torvatec.connride.feature.v2b.ui.V2BFeaturesFragment
import com.torvatec.connride.navigation.model.MapPosition
import com.torvatec.connride.ui.MainRouter
import com.torvatec.connride.ui.tabfragment.BaseTabFragment
import com.torvatec.connride.utils.extensions.lazyLogger
import java.util.logging.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest

/** Facade exposing V2B APIs. */
class V2BFeatureCalls(
  private val checkShowEligibilityUseCase: CheckShowEligibilityUseCase,
  private val preconditionsUseCase: PreconditionsUseCase,
  private val repository: V2BRepository,
  private val mainRouter: MainRouter,
  private val workManager: WorkManager
) : V2BFeatureApi {
  private val logger: Logger by lazyLogger("V2BFeatureCalls")
  /**
   * These flows are read from the repository once, so every observer shares the same upstream
   * instances.
   */
  private val vehiclesFlow = repository.getVehicleVins()
  private val mappingFlow = repository.getSettingsFlow()
  private val statusFlow = repository.lscStatusFlow

  override fun openFeatures(vin: String) {
    mainRouter.show(V2BFeaturesFragment.newInstance(FeatureScreen.FEATURES, vin))
  }


  override fun observeMapping(): Flow<Boolean> = mappingFlow

  override fun getMappingStatus(vin: String): LscMappingStatus? = repository.getMappingStatusForVin(vin)

  override fun createTabItem(): BaseTabFragment = V2BFeaturesFragment.newInstance(TabScreen.FEATURES)

  override fun onServiceCreated() {
    logger.finest("onMotorbikeDataServiceCreated")
    repository.onMotorbikeDataServiceCreated()
  }

  /**
   * The features screen is shown for every result, not only for approval, so a refused request
   * still reaches the user.
   */
  override suspend fun approveMapping(vin: String, isSecondary: Boolean) {
    val result = preconditionsUseCase(vin, isSecondary, false)
    if (result is MappingApprovalResult.Approved) {
      // Jobs share one unique name, so with APPEND_OR_REPLACE a new approval queues behind
      // unfinished subscription work rather than running in parallel.
      workManager.enqueueUniqueWork(
        "mapping_worker_name",
        ExistingWorkPolicy.APPEND_OR_REPLACE,
        SubscribeMappingWorker.create(vin, isSecondary)
      )
    }
    // The mapper turns the approval result into the screen to open, and that screen is shown
    // without deep-link handling.
    mainRouter.show(V2BFeaturesFragment.newInstance(MappingStatusMapper.map(result), vin), deeplinkReceived = false)
  }

  override fun updateBikeData(bikeData: MotorbikeData, isStarted: Boolean, mapPosition: MapPosition?) {
    repository.onMotorbikeDataUpdated(bikeData)
  }

  override suspend fun refreshVehicleData(vin: String) = repository.refreshVehicleData(vin)

  override fun getVehiclesFlow(): Flow<List<String>> = vehiclesFlow.map { it.toList() }

  override suspend fun requestVehicles(force: Boolean) = repository.requestVehicles(force)

  override suspend fun fetchVehicle(vin: String) = repository.isBikeMapped(vin)

  override fun getSubscriptions() = repository.subscribers

  override suspend fun isBikeMapped(vin: String?) = vin != null && repository.isBikeMapped(vin)

  override suspend fun fetchVehicles(): List<String> = vehiclesFlow.value.toList()

  override suspend fun loadMappingStatus(vin: String) = repository.getSubscriberRole(vin)

  override fun onServiceDestroyed() {
    logger.finest("onMotorbikeDataServiceDestroyed")
    repository.onMotorbikeDataServiceDestroyed()
  }

  /**
   * Duplicate pairs in a row are dropped before filtering, so a repeated eligibility for the same
   * id emits once. For example, (true, "ABC") is discarded because its id has three characters.
   * The upstream work runs on the IO dispatcher.
   */
  override fun observeShowV2bEligibility(): Flow<Boolean> = checkShowEligibilityUseCase()
    .distinctUntilChanged()
    // keep only pairs whose vehicle id has 17 characters
    .filter { it.second?.length == 17 }
    .transformLatest { eligibility: Pair<Boolean, String?> ->
      emit(eligibility.first)
    }.flowOn(Dispatchers.IO)
}
