/*
 * Removes the three developer-setting observers of one map fragment when that fragment's lifecycle
 * reaches ON_DESTROY, and detaches itself from the lifecycle at the same moment. It holds the
 * exact observer instances that MapFragmentCreator.setUpMapFragment registered, since removal
 * matches by instance. Every other lifecycle event is ignored.
 */
package com.torvatec.connride.ui.map

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.torvatec.connride.persistence.settings.DeveloperSettings

import mapfragment.MapFragment

/**
 * Helper used by [MapFragmentCreator] to remove the developer settings observers of a map fragment once the fragment is destroyed.
 */
class LifecycleCleanupObserver(
    private val mapFragment: MapFragment,
    private val mapInteractionEnabledChanged: Observer<Boolean>,
    private val mapCameraEnabledChanged: Observer<Boolean>,
    private val mapLayerChanged: Observer<Boolean>
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            mapFragment.lifecycle.removeObserver(this)
            DeveloperSettings.mapInteractionEnabled.removeObserver(
                mapInteractionEnabledChanged
            )
            DeveloperSettings.getMapCameraEnabled().removeObserver(
                mapCameraEnabledChanged
            )
            DeveloperSettings.rawPositionEnabled.removeObserver(
                mapLayerChanged
            )
        }
    }
}
