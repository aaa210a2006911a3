/*
 * Handles the location-handle lookup that PoiSearch.searchPoi starts for a coordinate pair,
 * carrying the search owner, category, result limit and caller listener. A handle starts an
 * in-city POI search whose batches go to a new CityPoiListener. A failed lookup is logged and
 * reported as Error.UNKNOWN, and a lookup that yields no handle is reported as
 * Error.INVALID_COORDINATES.
 */
package com.torvatec.connride.navigation.tomtom.poi;

import com.torvatec.connride.navigation.Error;
import com.torvatec.connride.navigation.component.PoiSearchListener;
import com.torvatec.connride.navigation.tomtom.interaction.tasks.PoiSearchTask;
import com.torvatec.connride.navigation.tomtom.model.PoiCategoryTomTom;
import com.obsatro.reflectioncontext.interaction.enums.PoiSearchLocation;
import com.obsatro.reflectioncontext.interaction.listeners.LocationHandleListener;

class LocationHandleCallback implements LocationHandleListener {

    final PoiSearch search;
    final PoiCategoryTomTom category;
    final int maxResults;
    final PoiSearchListener listener;

    LocationHandleCallback(final PoiSearch search, final PoiCategoryTomTom category, final int maxResults, final PoiSearchListener listener) {
        this.search = search;
        this.category = category;
        this.maxResults = maxResults;
        this.listener = listener;
    }

    @Override
    public void onFail(final String reason) {
        search.LOG.severe("searchPoi failed: " + reason);
        search.notifyError(listener, Error.UNKNOWN);
    }

    @Override
    public void onLocationHandle(final long locationHandle) {
        // The same handle is given to CityPoiListener, which uses it to start the trace for each
        // batch it receives.
        final PoiSearchTask searchTask = PoiSearchTask.getInstance();

        // Performs the actual POI search around the specified coordinates.

        searchTask.searchInCity(PoiSearchLocation.POI_SEARCH_TYPE_IN_CITY,
                category.getId(),
                "",
                locationHandle,
                null,
                null,
                new CityPoiListener(this, locationHandle));
    }

    @Override
    public void onNoLocationHandle() {
        search.notifyError(listener, Error.INVALID_COORDINATES);
    }

}
