/*
 * Combines the head-unit connection status from the bike status provider with the navigator's
 * connection flag into one status, then maps that status to the connected bike's live record. A
 * change from either source recomputes the status from both current values and keeps the
 * higher-ranked one. Each new status triggers a fresh bike-id lookup, which switches to that
 * bike's LiveData or to a null-valued one. The resulting instance is built once and shared by
 * every caller.
 */
package com.torvatec.connride.domain.bike

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.torvatec.connride.data.BikeRepository2
import com.torvatec.connride.data.BikeStatusProvider
import com.torvatec.connride.event.events.ConnectionStatus
import com.torvatec.connride.feature.navigator.Navigator
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.livedata.distinctUntilChanged2
import com.torvatec.connride.livedata.distinctUntilChanged3
import com.torvatec.connride.livedata.switchMap2
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.usecase.UseCase

/**
 * Use case that provides the currently connected bike via [Bike].
 */
class ConnectedBikeUseCase(
    private val iccRepository: BikeStatusProvider,
    private val bikeRepository: BikeRepository2
) : UseCase<Unit, Bike?>() {

  private val connectionStatus = object : MediatorLiveData<ConnectionStatus>() {

    init {
      addSource(iccRepository.getConnectionStatusLiveData().distinctUntilChanged2()) {
        onConnectionStatusChanged(it)
      }
      Navigator.instance.connectionStatusLiveData.distinctUntilChanged3().let {
        addSource(it) {
          onNavigatorStatusChanged(it)
        }
      }
    }

    // The argument is ignored: updateStatus reads both current values itself, so a change from
    // either source yields the same combined result.
    private fun onConnectionStatusChanged(status: ConnectionStatus?) {
      updateStatus()
    }

    private fun onNavigatorStatusChanged(connected: Boolean?) {
      updateStatus()
    }

    // On equal rank the second status wins.
    private fun maxStatus(status1: ConnectionStatus, status2: ConnectionStatus): ConnectionStatus {
      return if (statusRank(status1) <= statusRank(status2)) status2 else status1
    }

    // Example: head unit CONNECTING (rank 2) with navigator connected (rank 3) gives CONNECTED.
    private fun statusRank(status: ConnectionStatus) = when (status) {
      ConnectionStatus.CONNECTION_STATUS_CONNECTED -> 3
      ConnectionStatus.CONNECTION_STATUS_CONNECTING -> 2
      ConnectionStatus.CONNECTION_STATUS_DISCONNECTING -> 1
      ConnectionStatus.CONNECTION_STATUS_DISCONNECTED -> 0
    }

    private fun updateStatus() {

      val connectionStatus = iccRepository.getConnectionStatus()
                             ?: ConnectionStatus.CONNECTION_STATUS_DISCONNECTED
      // The navigator only contributes CONNECTED or DISCONNECTED, never the intermediate states.
      val navigatorStatus = if (Navigator.instance.connectionStatus) ConnectionStatus.CONNECTION_STATUS_CONNECTED
                            else ConnectionStatus.CONNECTION_STATUS_DISCONNECTED

      value = maxStatus(connectionStatus, navigatorStatus)
    }
  }

  /**
   * The emitted status itself is unused; each emission only re-runs the id lookup below.
   */
  private val connectedBike: LiveData<Bike?> = connectionStatus.switchMap2 {

    // The head unit's bike id wins over the navigator's entity even when the navigator ranks
    // higher.
    val bikeId: Long? = iccRepository.getBikeId()
                        ?: Navigator.instance.activeNavigationEntity?.id

    logger.fine("Connected bike: $bikeId")
    if (bikeId != null) {
      bikeRepository.getBikeLiveData(bikeId)
    } else {
      LiveDataFactory.newLiveDataWithValue(null)
    }
  }.distinctUntilChanged2()

  /**
   * Parameters are ignored.
   */
  override fun createLiveData(parameters: Unit): LiveData<Bike?> {
    return connectedBike
  }
}
