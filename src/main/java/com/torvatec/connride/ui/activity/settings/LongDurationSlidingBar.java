/*
 * Builds slider labels and units from the ExpiryMinutesSettings option array and forwards the
 * slider's value reads and writes to ExpiryMinutesSettings, formatting exactly like the break-time
 * bar. Values below 60 are shown unchanged with the short unit, and from 60 upward they are
 * divided by 60 and shown with the long unit.
 */
package com.torvatec.connride.ui.activity.settings;

import com.torvatec.connride.StringRes;
import com.torvatec.connride.foundation.resources.StringResources;
import com.torvatec.connride.persistence.settings.SettingsDefaults.ExpiryMinutesSettings;
import com.torvatec.connride.ui.activity.settings.slidingbar.SlidingBarAdapter;

import java.text.DecimalFormat;

public class LongDurationSlidingBar implements SlidingBarAdapter {
    private final String shortUnit = StringResources.getString(StringRes.USER_UI_DURATION_SHORT_UNIT);
    private final String longUnit = StringResources.getString(StringRes.USER_UI_DURATION_LONG_UNIT);

    private DecimalFormat formatter;

    @Override
    public String getLabel(int index) {
        int value = ExpiryMinutesSettings.getOptions()[index];

        if (formatter == null) formatter = new DecimalFormat("0.0");
        int i = value / 60;
        // Example: 30 stays 30; 150 has remainder 30, so 150 / 60f = 2.5 is formatted as 2.5; 180
        // divides evenly and yields 3.
        if (i < 1) return "" + value;
        if (value % 60 > 0) {
            return "" + formatter.format(value / 60f);
        } else {
            return "" + i;
        }
    }

    @Override
    public String getUnit(int index) {
        // Uses the same integer division as getLabel, so 59 gets the short unit and 60 the long
        // one.
        return ExpiryMinutesSettings.getOptions()[index] / 60 < 1 ? shortUnit : longUnit;
    }

    @Override
    public int getValue() {
        return ExpiryMinutesSettings.getValue();
    }

    @Override
    public void setValue(int selectedIndex) {
        ExpiryMinutesSettings.setValue(selectedIndex);
    }

    @Override
    public int getMaxIndex() {
        return ExpiryMinutesSettings.getOptions().length - 1;
    }

    @Override
    public String getShortUnit() {
        return shortUnit;
    }

    @Override
    public String getLongUnit() {
        return longUnit;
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
