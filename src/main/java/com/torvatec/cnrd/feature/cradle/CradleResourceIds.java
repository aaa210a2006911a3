package com.torvatec.cnrd.feature.cradle;

public final class CradleResourceIds {
    /**
     * Theme colour attributes of the route items (attr ids of R).
     */
    public static final int firstResourceId = R.attr.colorRouteAlternative1;
    public static final int secondResourceId = R.attr.colorRouteAlternative2;
    public static final int thirdResourceId = R.attr.colorRouteAlternative3;
    public static final int fourthResourceId = R.attr.colorRouteMain;
}
