package com.torvatec.connride.navigation.tomtom.poi;

import com.torvatec.connride.navigation.Error;
import com.torvatec.connride.navigation.component.PoiSearchListener;
import com.torvatec.connride.navigation.tomtom.NavigationTomTom;
import com.obsatro.reflectioncontext.interaction.datacontainers.PoiDetail;
import com.obsatro.reflectioncontext.interaction.listeners.PoiListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * TomTom listener for searching poi's along a given tour.
 */
class RoutePoiListener implements PoiListener {

    final PoiSearch search;
    /**
     * Zero or below means no limit.
     */
    final int max;
    final PoiSearchListener listener;

    /**
     * Constructor.
     *
     * @param search the PoiSearch instance.
     * @param maxResults maximum number of poi's to return.
     * @param loadListener the load listener.
     */
    RoutePoiListener(final PoiSearch search, final int maxResults, final PoiSearchListener loadListener) {
        this.search = search;
        this.max = maxResults;
        this.listener = loadListener;
    }

    @Override
    public void onFail(final String reason) {
        search.LOG.severe("searchPoi failed: " + reason);
        search.notifyError(listener, Error.UNKNOWN);
    }

    /**
     * Distance comparator.
     */
    private static final Comparator<PoiDetail> DISTANCE_COMPARATOR = new Comparator<PoiDetail>() {
        @Override
        public int compare(PoiDetail poi1, PoiDetail poi2) {
            // Long.compare avoids the overflow that subtracting two distances could cause.
            return Long.compare(poi1.getDistance(), poi2.getDistance());
        }
    };

    @Override
    public void onPois(final List<PoiDetail> pois, final boolean isLast) {

        // Limit POIs.

        List<PoiDetail> poiList;

        // The limit is applied before filtering and sorting, so fewer than max POIs may remain.
        // Both branches copy, so the received list, which is also passed on as allPois, is never
        // modified.
        if (max > 0 && pois.size() > max) {
            poiList = new ArrayList<>(pois.subList(0, max));
        } else {
            poiList = new ArrayList<>(pois);
        }

        // Drop POIs with a negative distance.

        Iterator<PoiDetail> iter = poiList.iterator();

        while (iter.hasNext()) {
            PoiDetail poi = iter.next();

            // POIs with a negative distance are dropped from the result.
            if (poi.getDistance() < 0) {
                iter.remove();
            }
        }

        // Sort by distance.

        Collections.sort(poiList, DISTANCE_COMPARATOR);

        // Send off to worker thread.

        NavigationTomTom.getInstance().postToWorkerThread(new RoutePoiResultTask(this, poiList, isLast, pois));
    }
}
