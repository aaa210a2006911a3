package com.torvatec.cnrd.feature.cradle;

public final class CradleResourceIds {
    /**
     * Fixed integer resource constants; the first three are consecutive values.
     */
    public static final int firstResourceId = 2130968639;
    public static final int secondResourceId = 2130968640;
    public static final int thirdResourceId = 2130968641;
    public static final int fourthResourceId = 2130969282;
}
