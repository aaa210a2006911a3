package com.torvatec.connride.feature.v2b;

import com.torvatec.connride.R;

/**
 * Resource ids that the code reads under these names: each is the id of R.
 */
public final class MappingDimens {
    public static final int buttonHeight = R.dimen.buttonHeight;

    private MappingDimens() {
    }
}
