/*
 * ViewModel for the active guidance panel. It exposes LiveData taken from the guiding repository,
 * the distance unit setting, the connected bike use case, developer settings and the cradle
 * facade. The route-planning use case is public so the fragment can start recalculations. The
 * panel combines the bike and cradle connection streams to draw its status row.
 */
package com.torvatec.connride.ui.map.panel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.NonNullLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.mapToNonNullOnChange
import com.torvatec.connride.data.GuidingRepository
import com.torvatec.connride.domain.bike.ConnectedBikeUseCase
import com.torvatec.connride.domain.navigation.RoutePlanningUseCase
import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.Features
import com.torvatec.connride.feature.cradle.CradleHolder
import com.torvatec.connride.navigation.component.Guiding
import com.torvatec.connride.navigation.model.Route
import com.torvatec.connride.persistence.settings.DeveloperSettings
import com.torvatec.connride.units.DistanceUnit
import com.torvatec.connride.usecase.execute
import com.torvatec.connride.repository.DistanceUnitSetting
import java.util.logging.Logger

class GuidingActivePanelViewModel(
    distanceUnitsChangedUseCase: DistanceUnitSetting,
    guidingRepository: GuidingRepository,
    connectedBikeUseCase: ConnectedBikeUseCase,
    val routePlanningUseCase: RoutePlanningUseCase
) : ViewModel() {
    /**
     * The unit comes from running the DistanceUnitSetting use case through the execute extension.
     */
    val distanceUnit: LiveData<DistanceUnit> = distanceUnitsChangedUseCase.execute()
    val route: LiveData<Route?> = guidingRepository.routeLiveData
    val guidingState: LiveData<Guiding.GuidingState?> = guidingRepository.guidingStateLiveData
    /**
     * The fragment reads this value directly, and uses it to block route recalculation while it is
     * true.
     */
    val guidingStarted = guidingRepository.isRouteAlongTrackLiveData
    private val connectedBike = connectedBikeUseCase.execute()
    /**
     * The feature flag is checked once, when the ViewModel is built. If CRADLE is disabled, this
     * is a fixed LiveData holding false, so observers always see the cradle as disconnected.
     */
    val cradleConnected: LiveData<Boolean> =
        if (Features.isFeatureEnabled(FeatureId.CRADLE))
            CradleHolder.CradleFacade.connectionState
        else
            MutableLiveData<Boolean>(false)

    /**
     * True whenever the connected-bike value is non-null. Example: no bike gives null, which maps
     * to false.
     */
    val bikeConnected: NonNullLiveData<Boolean> = connectedBike.mapToNonNullOnChange { it != null }
    /**
     * Whether the developer setting for simulated navigation is on.
     */
    val simulatedNavigation: NonNullLiveData<Boolean> = DeveloperSettings.observeIsSimulatedNavigation()

    companion object {
        private val logger = Logger.getLogger("GuidingActivePanelViewModel")
    }
}
