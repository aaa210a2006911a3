/*
 * The view model of the cradle's screens, declared nowhere in the tree: written from its caller
 * (the weather along the route hands it to its rows, which draw the wheel's highlight active while
 * the handlebar controller's input is available and inactive otherwise, as the cradle's other
 * lists do).
 */
package com.torvatec.connride.feature.cradle.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.torvatec.connride.feature.cradle.model.lin.mmc.LinMmcInputAvailability

class CradleViewModel : ViewModel() {
    val mmcAvailable: LiveData<Boolean> = LinMmcInputAvailability.availableState
}
