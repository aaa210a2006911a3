/*
 * Gives a sliding bar a fixed 0–100 integer scale with no units. It starts at initialValue, passes
 * every value change to listener and ignores the end of a touch.
 */
package com.torvatec.connride.feature.comheadset.ui.developer

import com.torvatec.connride.ui.activity.settings.slidingbar.SlidingBarSource

class VolumeSlidingBarAdapter(
    private val initialValue: Int,
    private val listener: ((newValue: Int) -> Unit)
) : SlidingBarSource {

    /**
     * Always reports the value given at construction, not the latest slider position.
     */
    override fun currentProgress(): Int = initialValue

    override fun maxProgress(): Int = 100

    override fun maxValue(): String = maxProgress().toString()

    override fun minValue(): String = "0"

    override fun valueString(progressValue: Int): String = progressValue.toString()

    override fun minUnit(): String = ""

    override fun maxUnit(): String = ""

    override fun currentUnit(progressValue: Int): String = ""

    override fun onValueChange(progressValue: Int) = listener(progressValue)

    override fun onStopTrackingTouch(progressValue: Int) = Unit
}
