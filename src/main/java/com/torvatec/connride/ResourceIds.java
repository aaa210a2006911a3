package com.torvatec.connride;

/**
 * Resource ids that the code reads under these names (string): each is the id of R.
 */
public final class ResourceIds {
    public static final int defaultTripTitle = R.string.defaultTripTitle;

    private ResourceIds() {
    }
}
