/*
 * Walks trees of map regions, where each region may hold sub-regions: it flattens them, filters
 * them with pluggable RegionFilter objects, collects leaves in given states and sorts by name.
 * filterRegions, flattenRegions and the state collectors build their results through hash sets, so
 * a region reached twice appears once and order is lost; sortByName restores an order by name.
 * Also holds a region type whose isInstalled and isUpdateAvailable always return false.
 */
package com.torvatec.connride.navigation.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.torvatec.connride.navigation.model.MapRegion;
import com.torvatec.connride.navigation.model.MapRegionState;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class MapRegionUtils {

    /**
     * Returns a new set containing the regions without sub-regions that are not installed, corrupted,
     * failed to install or updatable.
     *
     * @param mapRegions list of map regions to process
     * @return set of map regions without sub-regions in one of these states
     */
    public static Set<MapRegion> getUninstalledRegions(final List<com.torvatec.connride.navigation.model.MapRegion> mapRegions) {
        // UPDATABLE is counted with the uninstalled states, so a leaf needing an update is
        // returned too.
        final EnumSet<MapRegionState> stateSet = EnumSet.of(
                MapRegionState.NOT_INSTALLED,
                MapRegionState.CORRUPTED,
                MapRegionState.INSTALLATION_FAILED,
                MapRegionState.UPDATABLE
        );
        return collectRegionsInStates(mapRegions, stateSet);
    }

    public static Set<MapRegion> filterRegions(List<? extends MapRegion> mapRegions, final RegionFilter filter) {
        Set<MapRegion> result = new HashSet<>();
        for (final MapRegion mapRegion : new ArrayList<>(mapRegions)) {
            if (filter.accepts(mapRegion)) {
                result.add(mapRegion);
            }
            // Sub-regions are searched whether or not their parent was accepted, so matches at any
            // depth are returned; for example, RegionIdFilter finds an id nested three levels
            // down.
            result.addAll(filterRegions(mapRegion.getSubRegions(), filter));
        }
        return result;
    }

    /**
     * Includes the given regions and every descendant; going through a HashSet removes duplicates
     * but loses the original order.
     */
    public static List<MapRegion> flattenRegions(List<? extends MapRegion> mapRegions) {
        final Set<MapRegion> result = new HashSet<>(mapRegions);
        for (MapRegion mapRegion : mapRegions) {
            result.addAll(flattenRegions(mapRegion.getSubRegions()));
        }
        return new ArrayList<>(result);
    }

    /**
     * Only regions with no sub-regions are tested; a parent's own state is ignored and its
     * children are searched instead.
     */
    private static Set<MapRegion> collectRegionsInStates(List<com.torvatec.connride.navigation.model.MapRegion> fromRegions, Collection<com.torvatec.connride.navigation.model.MapRegionState> states) {
        final Set<MapRegion> uninstalledRegions = new HashSet<>();
        for (MapRegion mapRegion : fromRegions) {
            if (mapRegion.getSubRegions().isEmpty()) {
                if (states.contains(mapRegion.getState())) {
                    uninstalledRegions.add(mapRegion);
                }
            } else {
                uninstalledRegions.addAll(
                        collectRegionsInStates(mapRegion.getSubRegions(), states));
            }
        }
        return uninstalledRegions;
    }

    /**
     * True while a region is being fetched, has been fetched or is installing; every other state,
     * including INSTALLED, counts as not busy.
     */
    public static boolean isBusy(MapRegion mapRegion) {
        final EnumSet<MapRegionState> busyStates = EnumSet.of(
                MapRegionState.FETCHING,
                MapRegionState.FETCHED,
                MapRegionState.INSTALLING
        );
        return busyStates.contains(mapRegion.getState());
    }

    /**
     * Sorts a copy with the default-locale Collator, so the input is left unchanged and names
     * compare by locale rules rather than by raw character codes.
     */
    public static List<MapRegion> sortByName(Collection<? extends MapRegion> regions2install) {
        final List<com.torvatec.connride.navigation.model.MapRegion> regions = new ArrayList<>(regions2install);
        final Collator collator = Collator.getInstance();
        Collections.sort(regions, new Comparator<MapRegion>() {
            @Override
            public int compare(MapRegion leftRegion, MapRegion rightRegion) {
                return collator.compare(leftRegion.getName(), rightRegion.getName());
            }
        });
        return regions;
    }

    /**
     * A region whose isInstalled and isUpdateAvailable both always return false, while its state
     * can still be set freely.
     */
    public static class NotInstalledMapRegion extends MapRegion {

        /**
         * Lets Android rebuild this type from a Parcel through the Parcel constructor.
         */
        public static final Parcelable.Creator<NotInstalledMapRegion> CREATOR = new Parcelable.Creator<NotInstalledMapRegion>() {
            @Override
            public NotInstalledMapRegion createFromParcel(final Parcel source) {
                return new NotInstalledMapRegion(source);
            }

            @Override
            public NotInstalledMapRegion[] newArray(final int size) {
                return new NotInstalledMapRegion[size];
            }
        };

        public NotInstalledMapRegion(final int id, final String name) {
            super(id, name);
        }

        @Override
        public void setState(final com.torvatec.connride.navigation.model.MapRegionState state) {
            this.mState = state;
        }

        public NotInstalledMapRegion(final Parcel input) {
            super(input);
        }

        @Override
        public boolean isUpdateAvailable() {
            return false;
        }

        @Override
        public boolean isInstalled() {
            return false;
        }
    }

    /**
     * Decides whether filterRegions keeps a single region; filterRegions itself handles the
     * descent into sub-regions.
     */
    public interface RegionFilter {
        boolean accepts(MapRegion region);
    }

    public static class RegionIdFilter implements RegionFilter {

        private final int regionId;

        public RegionIdFilter(int regionId) {
            this.regionId = regionId;
        }

        @Override
        public boolean accepts(MapRegion region) {
            // Matches by id alone, so several regions sharing an id are all returned.
            return region.getId() == regionId;
        }
    }

    public static class StateSetFilter implements RegionFilter {

        private final Set<MapRegionState> states;

        public StateSetFilter(Set<MapRegionState> states) {
            // Copies the given set, so later changes to the caller's set do not alter this filter.
            this.states = new HashSet<>(states);
        }

        @Override
        public boolean accepts(MapRegion region) {
            return states.contains(region.getState());
        }
    }

    public static class InstalledFilter implements RegionFilter {
        @Override
        public boolean accepts(MapRegion region) {
            return region.getState() == MapRegionState.INSTALLED;
        }
    }

    public static class NotInstalledOrFailedFilter implements RegionFilter {
        @Override
        public boolean accepts(MapRegion region) {
            // INSTALLATION_FAILED is accepted alongside NOT_INSTALLED; CORRUPTED and UPDATABLE are
            // not.
            return region.getState() == MapRegionState.NOT_INSTALLED || region.getState() == MapRegionState.INSTALLATION_FAILED;
        }
    }

    public static class LeafRegionFilter implements RegionFilter {
        @Override
        public boolean accepts(MapRegion region) {
            // Combined with filterRegions, this yields every leaf of the tree, whatever its state.
            return region.getSubRegions().isEmpty();
        }
    }
}
