package com.torvatec.connride;

/**
 * Resource ids that the code reads under these names (plurals): each is the id of R.
 */
public final class PlannedTrackResources {
    public static final int importedTrack = R.plurals.importedTrack;
    public static final int importedWaypoints = R.plurals.importedWaypoints;

    private PlannedTrackResources() {
    }
}
