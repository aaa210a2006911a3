/*
 * Names the R.string ids for the cradle home card titles and subtitles: five titles and two
 * subtitles, one of them the default.
 */
package com.torvatec.cnrd.feature.cradle;

/**
 * Titles of the cradle home cards, each the id of R.
 */
public final class CradleStrings {
    public static final int bikeInfoTitle = R.string.cradle_bike_info_title;
    public static final int connectivityHubTitle = R.string.cradle_connectivity_hub_title;
    public static final int defaultSubtitle = R.string.cradle_default_subtitle;
    public static final int developerTitle = R.string.cradle_developer_title;
    public static final int navigationSubtitle = R.string.cradle_navigation_subtitle;
    public static final int navigationTitle = R.string.cradle_navigation_title;
    public static final int ridesTitle = R.string.cradle_rides_title;

    private CradleStrings() {
    }
}
