package com.torvatec.connride.feature.jacket.ui.navigation

import com.torvatec.connride.engine.icc.rhmi.navigation.NavigationApp
import com.torvatec.connride.feature.cradle.ui.navigation.CradleNavigationLauncher
import com.torvatec.connride.persistence.room.entity.Place
import org.koin.java.standalone.KoinJavaComponent

/** Navigation that a press of the jacket's switch starts. */
object JacketNavigation {

    /** Routes from the rider's position to the favourite; with no position known yet, nothing starts. */
    fun navigateToFavourite(place: Place) {
        val position = KoinJavaComponent.get(NavigationApp::class.java).locationInfoRepository.positionLiveData.value ?: return
        CradleNavigationLauncher.startNavigation(place, position)
    }
}
