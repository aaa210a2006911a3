package com.torvatec.connride;

/**
 * Resource ids that the code reads under these names (drawable): each is the id of R.
 */
public final class TripIcon {
    public static final int ic_trip_recorded = R.drawable.ic_trip_recorded;
    public static final int ic_trip_recording = R.drawable.ic_trip_recording;

    private TripIcon() {
    }
}
