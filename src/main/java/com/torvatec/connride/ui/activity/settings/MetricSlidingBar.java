/*
 * Exposes the DistanceSettings option array as slider labels, each label being the plain option
 * number, and forwards value reads and writes to DistanceSettings. One unit string serves as the
 * per-index unit, the short unit and the long unit.
 */
package com.torvatec.connride.ui.activity.settings;

import com.torvatec.connride.StringRes;
import com.torvatec.connride.foundation.resources.StringResources;
import com.torvatec.connride.persistence.settings.UnitSettings2;
import com.torvatec.connride.persistence.settings.SettingsDefaults.DistanceSettings;
import com.torvatec.connride.ui.activity.settings.slidingbar.SlidingBarAdapter;

class MetricSlidingBar implements SlidingBarAdapter {

    /**
     * Chosen once, when the bar is created, from the distance unit's isMetric flag, so a later
     * unit change is not reflected by this instance.
     */
    private final String unit = StringResources.getString(UnitSettings2.getDistanceUnit().isMetric()
            ? StringRes.TRIP_UNIT_METRIC : StringRes.TRIP_UNIT_IMPERIAL);

    @Override
    public String getLabel(int index) {
        return DistanceSettings.getOptions()[index] + "";
    }

    @Override
    public String getUnit(int index) {
        return unit;
    }

    @Override
    public int getValue() {
        return DistanceSettings.getValue();
    }

    @Override
    public void setValue(int selectedIndex) {
        DistanceSettings.setValue(selectedIndex);
    }

    @Override
    public int getMaxIndex() {
        // Highest valid index for getLabel; an empty option array gives -1.
        return DistanceSettings.getOptions().length - 1;
    }

    @Override
    public String getShortUnit() {
        return unit;
    }

    @Override
    public String getLongUnit() {
        return unit;
    }

    @Override
    public String getMinLabel() {
        return getLabel(0);
    }

    @Override
    public String getMaxLabel() {
        return getLabel(getMaxIndex());
    }

    @Override
    public void onSelectionFinished(int index) {

    }
}
