package com.torvatec.connride;

/**
 * Resource ids that the code reads under these names (view id): each is the id of R.
 */
public final class MapKeys {
    public static final int OBJECT_MAP_KEY_MARKER_ACTION = R.id.OBJECT_MAP_KEY_MARKER_ACTION;
    public static final int recyclerViewContainerBottomIndicator = R.id.recyclerViewContainerBottomIndicator;
    public static final int recyclerViewContainerTopIndicator = R.id.recyclerViewContainerTopIndicator;
    public static final int toolbar = R.id.toolbar;

    private MapKeys() {
    }
}
