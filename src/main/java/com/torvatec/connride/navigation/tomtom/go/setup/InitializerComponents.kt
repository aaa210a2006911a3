package com.torvatec.connride.navigation.tomtom.go.setup

import com.torvatec.connride.navigation.model.MapPosition
import com.torvatec.connride.navigation.tomtom.go.geocoding.TomTomGoGeocoder
import com.torvatec.connride.navigation.tomtom.go.navigation.TomTomGoNavigation
import com.torvatec.connride.navigation.tomtom.go.position.TomTomMapMatchedPositionProvider
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The running navigation the initializer built. */
internal val TomTomGoNavigationInitializer.navigation: TomTomGoNavigation
    get() = navigationComponent.filterIsInstance<TomTomGoNavigation>().first()

/** The geocoder the initializer built. */
internal val TomTomGoNavigationInitializer.geoCoding: TomTomGoGeocoder
    get() = standAloneComponents.filterIsInstance<TomTomGoGeocoder>().first()

/** The last map-matched position, or null before the first one. */
internal val TomTomGoNavigationInitializer.mapMatchedLocationProvider: StateFlow<MapPosition?>
    get() = MutableStateFlow(navigationComponent.filterIsInstance<TomTomMapMatchedPositionProvider>().firstOrNull()?.getPosition())
