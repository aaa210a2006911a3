/*
 * Publishes the supported apps as home list items once, at construction, by wrapping each app from
 * the use case in a HomeAppItem.
 */
package com.torvatec.connride.mona.ui.home

import androidx.lifecycle.ViewModel
import com.torvatec.connride.livedata.newMutableLiveData
import com.torvatec.connride.mona.myspin.apps.GetSupportedAppsUseCase
import com.bosch.myspin.launcherlib.MySpinController

class HomeAppsViewModel(
    private val mySpinController: MySpinController,
    getSupportedAppsUseCase: GetSupportedAppsUseCase,
) : ViewModel(), HomeAppsProvider {

    private val mutableApps = newMutableLiveData<List<HomeAppItem>>()
    override val apps get() = mutableApps

    init {
        // postValue applies the value later on the main thread, so apps may not hold the list
        // right after construction.
        apps.postValue(getSupportedAppsUseCase.getSupportedApps().map { HomeAppItem(it) })
    }

}
