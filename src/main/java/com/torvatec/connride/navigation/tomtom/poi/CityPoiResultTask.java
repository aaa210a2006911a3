/*
 * Runs on the worker thread for one city POI batch: converts the trimmed list to SearchResult
 * objects, reports them as a success with the batch's last flag, then finishes the trace started
 * in CityPoiListener, using the full untrimmed list.
 */
package com.torvatec.connride.navigation.tomtom.poi;

import com.torvatec.connride.navigation.component.SearchResult;
import com.torvatec.connride.navigation.tomtom.util.ConversionHelper;
import com.torvatec.connride.navigation.tomtom.util.PoiTrace;

import java.util.List;

class CityPoiResultTask implements Runnable {

    final CityPoiListener owner;
    final List pois;
    final boolean complete;
    final List allPois;

    CityPoiResultTask(CityPoiListener owner, List pois, boolean complete, List allPois) {
        this.owner = owner;
        this.pois = pois;
        this.complete = complete;
        this.allPois = allPois;
    }

    @Override
    public void run() {
        List<SearchResult> results = ConversionHelper.convertPois(pois);

        // Always send success!

        owner.parent.search.deliverPois(owner.parent.listener, results, complete);

        PoiTrace.finish(allPois);
    }

}
