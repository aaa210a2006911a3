package com.bosch.myspin.launcherlib.internal;

/** Told when the current region or whitelist changes. */
interface RegionChangeListener {
    void onRegionChanged();
}
