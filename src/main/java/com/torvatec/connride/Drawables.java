/*
 * Holds drawable ids set from R.drawable, with camelCase field names mapped to snake_case resource
 * names; for example, stopFirst reads stop_first. Several fields form state sets: three route-stop
 * positions, four sync states, five region entries and two weather states.
 */
package com.torvatec.connride;

/**
 * Resource ids that the code reads under these names (drawable): each is the id of R.
 */
public final class Drawables {
    public static final int I2 = R.drawable.i2;
    public static final int K2 = R.drawable.k2;
    /**
     * backgroundDefault and backgroundStyled are separate drawables, as are raceStatsIcon and
     * raceStatsIconAlt below.
     */
    public static final int backgroundDefault = R.drawable.background_default;
    public static final int backgroundStyled = R.drawable.background_styled;
    public static final int l1 = R.drawable.l1;
    public static final int markerWithText = R.drawable.marker_with_text;
    public static final int q1 = R.drawable.q1;
    public static final int raceStatsIcon = R.drawable.race_stats_icon;
    public static final int raceStatsIconAlt = R.drawable.race_stats_icon_alt;
    public static final int regionBusy = R.drawable.region_busy;
    public static final int regionDownload = R.drawable.region_download;
    public static final int regionExpand = R.drawable.region_expand;
    /**
     * regionInstalled and regionStateInstalled read two separate drawables, region_installed and
     * region_state_installed.
     */
    public static final int regionInstalled = R.drawable.region_installed;
    public static final int regionStateInstalled = R.drawable.region_state_installed;
    public static final int stopFirst = R.drawable.stop_first;
    public static final int stopIntermediate = R.drawable.stop_intermediate;
    public static final int stopLast = R.drawable.stop_last;
    public static final int syncError = R.drawable.sync_error;
    public static final int syncIdle = R.drawable.sync_idle;
    public static final int syncInProgress = R.drawable.sync_in_progress;
    public static final int syncPending = R.drawable.sync_pending;
    public static final int weatherDefault = R.drawable.weather_default;
    public static final int weatherUnavailable = R.drawable.weather_unavailable;

    private Drawables() {
    }
}
