/*
 * Exposes one literal int constant, styleId, for callers in this package.
 */
package com.torvatec.cnrd.feature.cradle;

public final class CradleStyleIds {
    public static final int styleId = 2132213762;
}
