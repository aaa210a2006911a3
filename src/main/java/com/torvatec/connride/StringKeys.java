package com.torvatec.connride;

/**
 * Resource ids that the code reads under these names (string): each is the id of R.
 */
public final class StringKeys {
    public static final int dealerUpdateFailed = R.string.dealerUpdateFailed;

    private StringKeys() {
    }
}
