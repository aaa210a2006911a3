/*
 * Maps each index of the BreakTimeSettings option array to a slider label and unit, and passes the
 * slider's value reads and writes straight through to BreakTimeSettings. Options below 60 are
 * shown as-is with the short unit, while larger ones are divided by 60 and use the long unit, so
 * getLabel and getUnit must keep the same threshold of 60.
 */
package com.torvatec.connride.ui.activity.settings;

import com.torvatec.connride.StringRes;
import com.torvatec.connride.foundation.resources.StringResources;
import com.torvatec.connride.persistence.settings.SettingsDefaults.BreakTimeSettings;
import com.torvatec.connride.ui.activity.settings.slidingbar.SlidingBarAdapter;

import java.text.DecimalFormat;

public class DurationSlidingBar implements SlidingBarAdapter {
    private final String shortUnit = StringResources.getString(StringRes.USER_UI_DURATION_SHORT_UNIT);
    private final String longUnit = StringResources.getString(StringRes.USER_UI_DURATION_LONG_UNIT);

    private DecimalFormat formatter;

    @Override
    public String getLabel(int index) {
        int value = BreakTimeSettings.getOptions()[index];

        // Created on the first label request and then reused; the pattern 0.0 always prints
        // exactly one decimal digit.
        if (formatter == null) formatter = new DecimalFormat("0.0");
        int i = value / 60;
        // Example: 45 gives i = 0 and the label 45; 90 has remainder 30 and goes through the
        // formatter as 1.5; 120 has remainder 0 and gives 2.
        if (i < 1) return "" + value;
        if (value % 60 > 0) {
            return "" + formatter.format(value / 60f);
        } else {
            return "" + i;
        }
    }

    @Override
    public String getUnit(int index) {
        return BreakTimeSettings.getOptions()[index] / 60 < 1 ? shortUnit : longUnit;
    }

    @Override
    public int getValue() {
        return BreakTimeSettings.getValue();
    }

    @Override
    public void setValue(int selectedIndex) {
        BreakTimeSettings.setValue(selectedIndex);
    }

    @Override
    public int getMaxIndex() {
        return BreakTimeSettings.getOptions().length - 1;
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
