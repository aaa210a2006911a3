/*
 * Exposes drawable resource ids under camelCase names, each field holding the same int as the
 * R.drawable field it copies, so code can refer to the drawables by these names. The class holds
 * no state and cannot be instantiated.
 */
package com.torvatec.connride.feature.v2b;

import com.torvatec.connride.R;

/**
 * Resource ids that the code reads under these names: each is the id of R.
 */
public final class MappingDrawables {
    public static final int bikeConnection = R.drawable.bike_connection;
    public static final int close = R.drawable.close;
    public static final int cloud = R.drawable.cloud;
    public static final int cradleConnectionErrorIcon = R.drawable.cradle_connection_error_icon;
    public static final int errorIcon = R.drawable.error_icon;
    public static final int icon = R.drawable.icon;
    public static final int mappingBackground = R.drawable.mapping_background;
    public static final int mappingConfirmation = R.drawable.mapping_confirmation;
    public static final int mappingReady = R.drawable.mapping_ready;
    public static final int ownershipIcon = R.drawable.ownership_icon;
    public static final int successIcon = R.drawable.success_icon;

    private MappingDrawables() {
    }
}
