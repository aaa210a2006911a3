/*
 * Relays surface lifecycle events of the map view to the fragment's surface callbacks, but only
 * once the map is initialized; events before that are logged and otherwise ignored.
 */
package com.torvatec.connride.navigation.tomtom.view.internal;

import android.view.SurfaceHolder;

import com.torvatec.connride.navigation.tomtom.map.MapFragmentTomTom;
import com.torvatec.connride.navigation.view.MapFragment;

import java.util.Set;
import java.util.logging.Logger;

/**
 * A {@link android.view.SurfaceHolder.Callback} which logs surface events and, once the map is initialized,
 * notifies the registered fragment callbacks.
 */
public class MapSurfaceCallback implements SurfaceHolder.Callback {

    private static final Logger logger = Logger.getLogger("MapFragmentSurfaceCallback");

    private final MapFragmentTomTom viewModel;
    /**
     * This is the caller's set itself, not a copy, so callbacks its owner adds or removes later
     * are used on the next event.
     */
    private final Set<MapFragment.SurfaceCallback> fragmentCallbacks;

    public MapSurfaceCallback(MapFragmentTomTom viewModel, Set<MapFragment.SurfaceCallback> fragmentCallbacks) {
        this.viewModel = viewModel;
        this.fragmentCallbacks = fragmentCallbacks;
    }

    @Override
    public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
        logger.fine("surfaceChanged: " + width + "x" + height);
        if (!viewModel.isMapInitialized()) {
            // map is not initialized yet
            return;
        }
        // The map surface is updated before any callback runs, so the callbacks act on the updated
        // surface.
        viewModel.updateMapSurface();
        for (MapFragment.SurfaceCallback callback : fragmentCallbacks) {
            callback.onSurfaceChanged(viewModel, viewModel.getMapView());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        logger.fine("surfaceCreated");
        if (!viewModel.isMapInitialized()) {
            // map is not initialized yet
            return;
        }
        for (MapFragment.SurfaceCallback callback : fragmentCallbacks) {
            callback.onSurfaceCreated(viewModel, viewModel.getMapView());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Destruction is only logged; no fragment callback is told about it, whether or not the
        // map is initialized.
        logger.fine("surfaceDestroyed");
    }
}
