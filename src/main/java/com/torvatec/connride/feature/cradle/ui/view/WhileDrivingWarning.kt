/*
 * Checks whether the current speed counts as riding and shows a while-driving toast.
 * CradleTouchController uses the speed check to block touch input.
 */
package com.torvatec.connride.feature.cradle.ui.view

import android.content.res.Resources
import com.torvatec.cnrd.feature.cradle.CradleResourceIds
import com.torvatec.cnrd.feature.cradle.DrawableRes
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.event.events.LocationInfo
import com.torvatec.connride.feature.cradle.model.helpers.CratosToaster
import com.torvatec.connride.foundation.measure.Speed

@ExperimentalUnsignedTypes
object WhileDrivingWarning {
    /** The callers written against the class's former singleton reach the object through this. */
    val instance: WhileDrivingWarning get() = this

    private val speedThreshold = Speed.ofKmh(5.0)

    private val resources: Resources
        get() {
            return WelviTixApplication.requireInstance().resources
        }

    /**
     * Inclusive: exactly 5 km/h already counts as above the threshold.
     */
    fun isAboveSpeedThreshold() = LocationInfo.getCurrentSpeed() >= speedThreshold

    fun showWarning() {
        val message = resources.getString(CradleResourceIds.whileDrivingDescription)

        // Leaves the toaster's other parameters at their defaults.
        CratosToaster.toast(message, iconResId = DrawableRes.iconWhileDriving)
    }
}
