/*
 * Starts guidance to a place along one of two paths. If a route is already being guided, the place
 * is inserted into it as a waypoint and the route is recalculated. Otherwise the place is
 * highlighted, the current position is reverse geocoded, and the callback requests a new route
 * from that position to the place. All collaborators come from Koin as lazy values and are
 * resolved only when a getter below reads them. Stopping tears down the engine, the planner state
 * and the highlight.
 */
package com.torvatec.connride.feature.cradle.ui.navigation

import com.torvatec.connride.data.GuidingRepository
import com.torvatec.connride.domain.map.PlaceHighlightUseCase
import com.torvatec.connride.domain.navigation.RoutePlanningUseCase
import com.torvatec.connride.domain.navigation.RoutePlanningUtils
import com.torvatec.connride.domain.navigation.TrackSource
import com.torvatec.connride.domain.navigation.toRouteCalculationOptions
import com.torvatec.connride.engine.icc.rhmi.navigation.NavigationApp
import com.torvatec.connride.engine.navigation.NavigationEngine
import com.torvatec.connride.event.events.navigation.NavigationInfo
import com.torvatec.connride.navigation.model.Address
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.GeocodedPosition
import com.torvatec.connride.navigation.model.Poi
import com.torvatec.connride.navigation.model.Route
import com.torvatec.connride.persistence.factory.PlaceFactory
import com.torvatec.connride.persistence.room.entity.Place
import com.torvatec.connride.persistence.settings.DefaultRouteSettings
import com.torvatec.connride.persistence.settings.DeveloperSettings
import com.torvatec.connride.utils.GeocodingHelper
import com.torvatec.connride.utils.extensions.database.toGeocodedPosition
import org.koin.java.standalone.KoinJavaComponent

/**
 * Starts and stops navigation, either by reusing an existing calculated route
 * or by falling back to a new route calculation.
 */
object CradleNavigationLauncher {
    /**
     * Each injection is resolved on the first read of the matching getter, so Koin must be started
     * before any method here runs.
     */
    private val navigationEngine: Lazy<NavigationApp> = KoinJavaComponent.inject(NavigationApp::class.java)

    private val routeSettingsLazy: Lazy<DefaultRouteSettings> = KoinJavaComponent.inject(DefaultRouteSettings::class.java)

    private val routePlanningUseCaseLazy: Lazy<RoutePlanningUseCase> = KoinJavaComponent.inject(RoutePlanningUseCase::class.java)
    private val placeHighlightUseCaseLazy: Lazy<PlaceHighlightUseCase> = KoinJavaComponent.inject(PlaceHighlightUseCase::class.java)
    private val guidingRepositoryLazy: Lazy<GuidingRepository> = KoinJavaComponent.inject(GuidingRepository::class.java)

    private val guidingRepository: GuidingRepository
        get() = guidingRepositoryLazy.value

    private val navigationEngine_R: NavigationApp
        get() = navigationEngine.value

    private val placeHighlightUseCase: PlaceHighlightUseCase
        get() = placeHighlightUseCaseLazy.value

    private val routePlanner: RoutePlanningUseCase
        get() = routePlanningUseCaseLazy.value

    private val routeSettings: DefaultRouteSettings
        get() = routeSettingsLazy.value

    /**
     * Either reuse an already calculated route by inserting a waypoint to it or calculate
     * a new route from scratch.
     */
    fun startNavigation(
            place: Place,
            currentLocation: GeoPosition = navigationEngine_R.locationInfoRepository.positionLiveData.value!!
    ) {
        // If the caller omits currentLocation, the default reads the position LiveData with !!, so
        // calling before any position has arrived throws before this line runs.
        val currentRoute = guidingRepository.routeLiveData.value
        // With no route in the guiding repository there is nothing to insert into, so a full
        // calculation from the current location is done instead.
        if (currentRoute == null) {
            startNavigationFallback(place, currentLocation)
        } else {
            // The place is merged into the existing route using the prepend insertion method, with
            // the current location passed as the starting point.
            val waypointMethod = RoutePlanningUtils.InsertionMethod.PrependWaypoint
            val insertOptions = RoutePlanningUtils.buildInsertOptions(
                    currentRoute,
                    place.toGeocodedPosition(),
                    waypointMethod,
                    currentLocation
            )

            // This is the same planner call and track source as the fallback in GeocodeCallback,
            // but the options here are built from the current route.
            routePlanner.calculateRoute(insertOptions, TrackSource.UnknownTrackSource, true)
        }
    }

    private fun startNavigationFallback(place: Place, currentLocation: GeoPosition) {
        // The highlight is applied at once, before geocoding answers, so the place stays marked
        // even if no route is later calculated.
        placeHighlightUseCase.highlightPlace(place)

        // The route request is deferred to GeocodeCallback.onAddress, which receives the address
        // for currentLocation.
        GeocodingHelper.reverseGeocode(
                currentLocation,
                GeocodeCallback(
                        currentLocation,
                        place
                )
        )
    }

    fun onRouteSelected(route: Route) {
        // The first argument is the inverse of the developer navigation-mode flag, so enabling
        // that flag passes false.
        NavigationEngine.getInstance().activateNavigation(
                !DeveloperSettings.isNavigationMode(),
                NavigationInfo(route)
        )
    }

    fun startNavigationToPoi(poi: Poi) {
        // The POI is turned into a Place and sent down the normal path, which uses the default
        // current location and so needs a known position.
        val place = PlaceFactory.getInstance().fromPoi(poi)
        startNavigation(place)
    }

    fun stopNavigation() {
        // The engine is stopped first, then the planner is reset and the highlight is cleared,
        // undoing what startNavigation set up.
        NavigationEngine.getInstance().stopNavigation()
        routePlanner.reset()
        placeHighlightUseCase.clearHighlight()
    }

    private class GeocodeCallback(
            private val currentPosition: GeoPosition,
            private val place: Place
    ) : GeocodingHelper.AddressListener {
        override fun onAddress(address: Address?) {
            // The options are built from the stored route settings, and the first two copy
            // arguments are replaced with the start and the destination. The start uses the raw
            // coordinates plus the formatted address, which is null when geocoding returned no
            // address.
            val routeCalculationOptions = routeSettings.toRouteCalculationOptions().copy(
                    GeocodedPosition(
                            currentPosition.latitude,
                            currentPosition.longitude,
                            null,
                            address?.formattedAddress,
                            null
                    ),
                    place.toGeocodedPosition()
            )
            routePlanner.calculateRoute(
                    routeCalculationOptions,
                    TrackSource.UnknownTrackSource,
                    true
            )
        }
    }
}
