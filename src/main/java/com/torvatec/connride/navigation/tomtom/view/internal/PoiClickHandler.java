/*
 * Handles a tap on a map POI. It builds a fallback Poi from the tap position and category, asks
 * PoiSearchTask for details by the POI's UUID, and passes either the first detailed result or the
 * fallback to the fragment's firePoiClicked. The detail lookup is asynchronous, and a non-empty
 * answer is resolved on the navigation worker thread.
 */
package com.torvatec.connride.navigation.tomtom.view.internal;

import com.torvatec.connride.navigation.component.ComponentRegistry;
import com.torvatec.connride.navigation.component.SearchResult;
import com.torvatec.connride.navigation.model.GeoPosition;
import com.torvatec.connride.navigation.model.Poi;
import com.torvatec.connride.navigation.tomtom.NavigationTomTom;
import com.torvatec.connride.navigation.tomtom.interaction.tasks.PoiSearchTask;
import com.torvatec.connride.navigation.tomtom.map.MapFragmentTomTom;
import com.torvatec.connride.navigation.tomtom.poi.PoiSearch;
import com.torvatec.connride.navigation.tomtom.util.ConversionHelper;
import com.obsatro.navkit.map.extension.poi.PoiClickEvent;
import com.obsatro.navkit.map.extension.poi.PoiClickListener;
import com.obsatro.reflectioncontext.interaction.datacontainers.PoiDetail;
import com.obsatro.reflectioncontext.interaction.listeners.PoiListener;

import java.util.List;

/**
 * An implementation of a {@link PoiClickListener} which looks up the details of a tapped POI and passes
 * the POI on to the provided {@link MapFragmentTomTom}.
 */
public class PoiClickHandler extends PoiClickListener {

    private final MapFragmentTomTom viewModel;

    public PoiClickHandler(final MapFragmentTomTom viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public boolean onPoiClick(final PoiClickEvent poiClickEvent) {
        final Poi clickPoi = new Poi(new GeoPosition(
                poiClickEvent.getClickCoordinates().getCoordinate().getLatitude(),
                poiClickEvent.getClickCoordinates().getCoordinate().getLongitude()));
        // The registered POI search component must be a PoiSearch, or this cast throws
        // ClassCastException.
        final PoiSearch poiSearch = (PoiSearch) ComponentRegistry.getPoiSearchComponent();
        // The fallback keeps the category found for the event's category id.
        clickPoi.setCategory(poiSearch.findCategory(poiClickEvent.getPoiCategoryId()));

        final PoiSearchTask poiSearchTask = PoiSearchTask.getInstance();
        poiSearchTask.queryPoiDetails(poiClickEvent.getUuid().toString(), new PoiListener() {
            @Override
            public void onPois(final List<PoiDetail> list, final boolean successful) {
                // A null or empty answer, like a failure, still reports the tap with the fallback
                // POI, so a tap without details is reported too.
                if (list == null || list.isEmpty()) {
                    viewModel.firePoiClicked(clickPoi);
                } else {
                    final NavigationTomTom navigationTomTom = NavigationTomTom.getInstance();
                    navigationTomTom.postToWorkerThread(() -> resolvePoi(list, clickPoi));
                }
            }

            @Override
            public void onFail(final String s) {
                viewModel.firePoiClicked(clickPoi);
            }

            private void resolvePoi(List<PoiDetail> list, Poi clickPoi) {
                List<?> searchResults = ConversionHelper.toSearchResults(list);
                // Only the first search result is used; when it carries no Poi, the fallback built
                // from the tap is reported instead.
                Poi poi = ((SearchResult) searchResults.get(0)).getPoi();
                if (poi != null) {
                    viewModel.firePoiClicked(poi);
                } else {
                    viewModel.firePoiClicked(clickPoi);
                }
            }
        });


        // Returns true right away, before the detail lookup has answered.
        return true;
    }
}
