/*
 * Helpers for TomTom map regions: walking a region tree down to its REGION entries, flattening and
 * casting generic regions to the TomTom type, and rendering an update package as a one-line
 * string.
 */
package com.torvatec.connride.navigation.tomtom.util;

import com.torvatec.connride.navigation.model.MapRegion;
import com.torvatec.connride.navigation.tomtom.model.MapRegionTomTom;
import com.torvatec.connride.navigation.util.MapRegionUtils;
import com.obsatro.reflection2.iMapUpdate.iMapUpdate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class MapRegionTomTomUtil {

    /**
     * Adds each region of type REGION and recurses into the TomTom sub-regions of every other
     * type, so sub-regions below a REGION are never visited; the set drops duplicates.
     */
    public static Set<MapRegionTomTom> collectLeafRegions(List<MapRegionTomTom> regions) {
        Set<MapRegionTomTom> result = new HashSet<>();
        for (MapRegionTomTom region : regions) {
            if (region.getRegionType() == MapRegionTomTom.Type.REGION) {
                result.add(region);
            } else {
                result.addAll(collectLeafRegions(region.getTomTomSubRegions()));
            }
        }
        return result;
    }

    /**
     * Flattens every level of the tree, then casts; any region that is not a MapRegionTomTom makes
     * this throw ClassCastException.
     */
    public static List<MapRegionTomTom> toTomTomRegions(List<? extends MapRegion> list) {
        return castRegions(MapRegionUtils.flattenRegions(list));
    }

    public static String describePackage(iMapUpdate.TiMapUpdatePackage mapUpdatePackage) {
        // Stays "null" when the package has no coverage, so the remaining fields are still shown.
        String coverageString = "null";
        if (mapUpdatePackage != null) {
            if (mapUpdatePackage.coverage != null) {
                coverageString = mapUpdatePackage.coverage.productId + "/" + mapUpdatePackage.coverage.regionId;
            }
            return "[packageId = " + mapUpdatePackage.id +
                    ", size = " + mapUpdatePackage.size +
                    ", installDuration = " + mapUpdatePackage.installDuration +
                    ", coverage = " + coverageString +
                    ", timestamp = " + mapUpdatePackage.timestamp +
                    ", fromVersion = " + mapUpdatePackage.fromVersion +
                    ", toVersion = " + mapUpdatePackage.version +
                    ", state = " + (int) mapUpdatePackage.state + "]";
        }
        return "null";
    }

    /**
     * Keeps the input order in a new list; every element must be a MapRegionTomTom or the cast
     * throws.
     */
    public static List<MapRegionTomTom> castRegions(List<? extends MapRegion> regions) {
        final List<MapRegionTomTom> result = new ArrayList<>();
        for (MapRegion mapRegion : regions) {
            result.add((MapRegionTomTom) mapRegion);
        }
        return result;
    }
}
