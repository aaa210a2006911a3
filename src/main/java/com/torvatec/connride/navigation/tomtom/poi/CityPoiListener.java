/*
 * Receives POI batches from a city search started by LocationHandleCallback, trims each batch to
 * the caller's maximum and hands it to the worker thread as a CityPoiResultTask. A failed search
 * is reported to the caller's listener as Error.UNKNOWN.
 */
package com.torvatec.connride.navigation.tomtom.poi;

import com.torvatec.connride.navigation.Error;
import com.torvatec.connride.navigation.tomtom.NavigationTomTom;
import com.torvatec.connride.navigation.tomtom.util.PoiTrace;
import com.obsatro.reflectioncontext.interaction.datacontainers.PoiDetail;
import com.obsatro.reflectioncontext.interaction.listeners.PoiListener;

import java.util.List;

class CityPoiListener implements PoiListener {

    final LocationHandleCallback parent;
    final long locationHandle;

    CityPoiListener(final LocationHandleCallback parent, final long locationHandle) {
        this.parent = parent;
        this.locationHandle = locationHandle;
    }

    @Override
    public void onFail(final String reason) {

        // Gets called in case of a failed POI search operation.

        parent.search.notifyError(parent.listener, Error.UNKNOWN);
    }

    @Override
    public void onPois(final List<PoiDetail> pois, final boolean isLast) {

        // Gets called as soon as POIs were found.

        PoiTrace.start(locationHandle);

        // Example: with 25 POIs and maxResults 10, a 10-element view of pois is passed on, and the
        // full list still goes along so the trace can be finished with it.
        List<PoiDetail> subList = pois.size() > parent.maxResults ? pois.subList(0, parent.maxResults) : pois;
        NavigationTomTom.getInstance().postToWorkerThread(new CityPoiResultTask(this, subList, isLast, pois));
    }

}
