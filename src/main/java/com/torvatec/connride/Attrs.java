package com.torvatec.connride;

/**
 * Resource ids that the code reads under these names (theme attribute): each is the id of R.
 */
public final class Attrs {
    public static final int highlightColor = R.attr.highlightColor;

    private Attrs() {
    }
}
