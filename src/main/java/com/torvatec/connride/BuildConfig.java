package com.torvatec.connride;

import java.util.Collections;
import java.util.Map;

/**
 * The build's configuration as the code reads it. FLAVOR is the one that the code inlines elsewhere ("NA").
 * No portal, KMI or RFS base addresses are configured per market, so the resolver falls back to its string
 * resources.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.torvatec.connride";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "NA";
    public static final String FLAVOR_FEATURE_TYPE = FLAVOR;
    public static final int VERSION_CODE = 401009;
    public static final String VERSION_NAME = "4.1.9";
    public static final String[] SPECIAL_MARKETS = RegionTables.SPECIAL_MARKETS;
    public static final String[] SUPPORTED_REGIONS_NEWS_RFS = RegionTables.SUPPORTED_REGIONS_NEWS_RFS;
    public static final String[] SUPPORTED_LANGUAGES_NEWS_RFS = RegionTables.SUPPORTED_LANGUAGES_NEWS_RFS;
    public static final Map<String, String> BMW_PORTAL_URLS = Collections.emptyMap();
    public static final Map<String, String> BMW_KMI_URLS = Collections.emptyMap();
    public static final Map<String, String> RFS_URLS = Collections.emptyMap();

    private BuildConfig() {
    }
}
