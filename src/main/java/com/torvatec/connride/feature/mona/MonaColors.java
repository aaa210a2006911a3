package com.torvatec.connride.feature.mona;

/**
 * Resource ids that the code reads under these names: each is the id of R.
 */
public final class MonaColors {
    public static final int laneArrowTint = R.color.laneArrowTint;

    private MonaColors() {
    }
}
