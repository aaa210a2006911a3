package com.torvatec.connride;

/**
 * Resource ids that the code reads under these names (string): each is the id of R.
 */
public final class CoreResourceIds {
    public static final int noResultsText = R.string.noResultsText;

    private CoreResourceIds() {
    }
}
