/*
 * Maps the generic adapter calls onto the source's progress-based methods, so an implementer
 * supplies only the latter. An adapter index is a progress value, labels and units come per
 * progress, and the short and long units are the min and max units.
 */
package com.torvatec.connride.ui.activity.settings.slidingbar

/**
 * A sliding bar's values by progress (0 to [maxProgress]), as the com headset's developer page
 * gives them; [SlidingBar] reads them through [SlidingBarAdapter].
 */
interface SlidingBarSource : SlidingBarAdapter {
    fun currentProgress(): Int
    fun maxProgress(): Int
    fun maxValue(): String
    fun minValue(): String
    fun valueString(progressValue: Int): String
    fun minUnit(): String
    fun maxUnit(): String
    fun currentUnit(progressValue: Int): String
    fun onValueChange(progressValue: Int)
    fun onStopTrackingTouch(progressValue: Int)

    /**
     * The index passed here is used directly as the progress value, with no offset or scaling.
     */
    override fun getLabel(index: Int) = valueString(index)
    override fun getUnit(index: Int) = currentUnit(index)
    override fun getValue() = currentProgress()
    override fun setValue(selectedIndex: Int) = onValueChange(selectedIndex)
    override fun onSelectionFinished(selectedIndex: Int) = onStopTrackingTouch(selectedIndex)
    override fun getMaxIndex() = maxProgress()
    override fun getShortUnit() = minUnit()
    override fun getLongUnit() = maxUnit()
    override fun getMinLabel() = minValue()
    override fun getMaxLabel() = maxValue()
}
