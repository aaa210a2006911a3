package com.torvatec.connride.feature.garage;

import com.torvatec.connride.R;

/**
 * Resource ids that the code reads under these names: each is the id of R.
 */
public final class GarageStrings {
    public static final int actionsTitle = R.string.actionsTitle;
    public static final int color = R.string.color;
    public static final int detailLabel = R.string.detailLabel;
    public static final int manufacturer = R.string.manufacturer;
    public static final int model = R.string.model;
    public static final int subtitleLabel = R.string.subtitleLabel;
    public static final int titleLabel = R.string.titleLabel;
    public static final int v2bTitle = R.string.v2bTitle;

    private GarageStrings() {
    }
}
