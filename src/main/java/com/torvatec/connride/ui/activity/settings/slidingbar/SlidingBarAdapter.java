/*
 * Lets a slider show a setting as indexed options, each with a label and a unit, and read or store
 * the selected value.
 */
package com.torvatec.connride.ui.activity.settings.slidingbar;

public interface SlidingBarAdapter {
    String getLabel(int index);
    String getUnit(int index);
    int getValue();
    void setValue(int selectedIndex);
    void onSelectionFinished(int selectedIndex);
    int getMaxIndex();

    String getShortUnit();

    String getLongUnit();

    String getMinLabel();

    String getMaxLabel();
}
