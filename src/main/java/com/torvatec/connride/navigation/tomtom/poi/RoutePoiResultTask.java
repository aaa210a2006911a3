/*
 * Runs on the worker thread for one route POI batch that RoutePoiListener has already limited,
 * stripped of negative distances and sorted by distance. It converts the batch to SearchResult
 * objects, reports them as a success with the last-batch flag, then finishes the trace using the
 * full received list.
 */
package com.torvatec.connride.navigation.tomtom.poi;

import com.torvatec.connride.navigation.component.SearchResult;
import com.torvatec.connride.navigation.tomtom.util.ConversionHelper;
import com.torvatec.connride.navigation.tomtom.util.PoiTrace;

import java.util.List;

class RoutePoiResultTask implements Runnable {

    final RoutePoiListener owner;
    final List pois;
    final boolean complete;
    final List allPois;

    RoutePoiResultTask(final RoutePoiListener owner, final List pois, final boolean complete, final List allPois) {
        this.owner = owner;
        this.pois = pois;
        this.complete = complete;
        this.allPois = allPois;
    }

    @Override
    public void run() {
        List<SearchResult> results = ConversionHelper.convertPois(pois);

        // Always send success!

        owner.search.deliverPois(owner.listener, results, complete);

        PoiTrace.finish(allPois);
    }
}
