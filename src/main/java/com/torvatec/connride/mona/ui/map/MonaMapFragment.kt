package com.torvatec.connride.mona.ui.map

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.torvatec.connride.mona.ui.base.MonaBaseFragment
import com.torvatec.connride.navigation.view.MapFragment
import java.util.logging.Logger

private val logger = Logger.getLogger("MonaMapFragment")

/**
 * The map screen that [MonaMapActivity] shows on the bike's display: the app's map inside the mona
 * base layout. Written from its callers; the map screens that read its menus and overlays are still
 * out of the build.
 */
class MonaMapFragment : MonaBaseFragment(), MapFragment.MapLifecycleListener {

    object FACTORY {
        fun newInstance() = MonaMapFragment()
    }

    /**
     * The map, once it is created; null before and after.
     */
    var mapView: MapFragment? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val mapContainer = FrameLayout(inflater.context).apply { id = View.generateViewId() }
        val view = super.inflateContentView(inflater, container, savedInstanceState, mapContainer)
        childFragmentManager.beginTransaction().replace(mapContainer.id, MapFragment.create(this)).commit()
        return view
    }

    override fun onMapCreated(mapFragment: MapFragment) {
        logger.fine("onMapCreated")
        mapView = mapFragment
    }

    override fun onMapReady(mapFragment: MapFragment) {
        logger.fine("onMapReady")
    }

    override fun onMapDestroyed(mapFragment: MapFragment) {
        mapView = null
    }
}
