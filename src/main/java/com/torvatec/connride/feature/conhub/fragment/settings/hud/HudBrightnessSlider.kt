/*
 * Feeds a fixed 0 to 100 scale to the sliding bar, labelled by index with "%" as every unit, and
 * forwards each set value to the listener as an opacity change.
 */
package com.torvatec.connride.feature.conhub.fragment.settings.hud

import com.torvatec.connride.ui.activity.settings.slidingbar.SlidingBarAdapter

class HudBrightnessSlider(
    private val value: Int,
    private val listener: ConHubHudSettingsFragment.OnDeviceSettingsChangedListener
) : SlidingBarAdapter {

    private val unit = "%"

    override fun getLabel(index: Int) = index.toString()

    override fun getUnit(index: Int) = unit

    override fun setValue(newValue: Int) {
        listener.onOpacityChanged(newValue)
    }

    override fun onSelectionFinished(index: Int) {
    }

    override fun getShortUnit(): String = unit

    override fun getMaxIndex(): Int = 100

    override fun getMinLabel(): String = "0"

    override fun getLongUnit(): String = unit

    /**
     * Stays the constructor value; setValue does not update it.
     */
    override fun getValue(): Int = value

    override fun getMaxLabel(): String = getMaxIndex().toString()
}
