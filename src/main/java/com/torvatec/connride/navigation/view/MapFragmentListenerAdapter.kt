package com.torvatec.connride.navigation.view

/**
 * Defines an adapter for map lifecycle callbacks.
 */
abstract class MapFragmentListenerAdapter : MapFragment.MapLifecycleListener {
    /**
     * Both callbacks are no-ops, so subclasses override only what they need.
     */
    override fun onMapReady(mapFragment: MapFragment) { /* Empty block.*/
    }
    override fun onMapDestroyed(mapFragment: MapFragment) { /* Empty block.*/
    }
}
