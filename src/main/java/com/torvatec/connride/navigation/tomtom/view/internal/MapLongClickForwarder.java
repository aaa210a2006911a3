/*
 * Turns a long-tap on the map into a position update on the map fragment.
 */
package com.torvatec.connride.navigation.tomtom.view.internal;

import com.torvatec.connride.navigation.model.GeoPosition;
import com.torvatec.connride.navigation.tomtom.map.MapFragmentTomTom;
import com.torvatec.connride.navigation.tomtom.util.ConversionHelper;
import com.obsatro.navkit.map.MapLongClickEvent;
import com.obsatro.navkit.map.MapLongClickListener;

/**
 * An implementation of a {@link MapLongClickListener} which forwards the position of a long-tap
 * to the provided {@link MapFragmentTomTom}.
 */
public class MapLongClickForwarder extends MapLongClickListener {

    private final MapFragmentTomTom viewModel;

    public MapLongClickForwarder(MapFragmentTomTom viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onMapLongClick(final MapLongClickEvent mapLongClickEvent) {
        // The tap coordinate is converted to the app's GeoPosition before firePositionChanged, so
        // the fragment receives its own position model rather than the map library's coordinate
        // type.
        final GeoPosition geoPosition = ConversionHelper.toGeoPosition(mapLongClickEvent.getClickCoordinates().getCoordinate());
        viewModel.firePositionChanged(geoPosition);
    }
}
