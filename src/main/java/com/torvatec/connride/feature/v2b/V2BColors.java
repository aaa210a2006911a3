package com.torvatec.connride.feature.v2b;

import com.torvatec.connride.R;

/**
 * Resource ids that the code reads under these names: each is the id of R.
 */
public final class V2BColors {
    public static final int buttonBackground = R.color.buttonBackground;

    private V2BColors() {
    }
}
