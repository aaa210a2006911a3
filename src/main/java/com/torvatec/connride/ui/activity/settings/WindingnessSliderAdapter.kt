/*
 * Maps the three windingness levels onto slider indices 0 to 2 in list order, and reads and writes
 * the view model's windingness through those indices. All units are empty, so labels show with no
 * unit, and only the two ends of the slider get a text label.
 */
package com.torvatec.connride.ui.activity.settings

import com.torvatec.connride.R
import com.torvatec.connride.foundation.resources.StringResources
import com.torvatec.connride.navigation.component.RouteCalculationOptions.Windingness
import com.torvatec.connride.ui.activity.settings.slidingbar.SlidingBarAdapter
import com.torvatec.connride.ui.viewmodel.NavigationSettingsViewModel

class WindingnessSliderAdapter(private val viewModel: NavigationSettingsViewModel) :
    SlidingBarAdapter {
    companion object {
        private val windingnessValues = listOf(
            Windingness.WINDINGNESS_LOW,
            Windingness.WINDINGNESS_MEDIUM,
            Windingness.WINDINGNESS_HIGH
        )
    }

    override fun getShortUnit() = ""

    override fun getUnit(progress: Int): String {
        return ""
    }

    override fun getLongUnit() = ""

    /**
     * Three values give a max index of 2.
     */
    override fun getMaxIndex(): Int =
        windingnessValues.size - 1

    override fun getMaxLabel(): String =
        getLabel(maxIndex)

    override fun getMinLabel(): String =
        getLabel(0)

    /**
     * progress must lie in 0 to maxIndex, and the medium level gets an empty label.
     */
    override fun getLabel(progress: Int) = when (windingnessValues[progress]) {
        Windingness.WINDINGNESS_HIGH -> StringResources.getString(R.string.SID_CE_CR_APP_MAX_WINDINGNESS)
        Windingness.WINDINGNESS_LOW -> StringResources.getString(R.string.SID_CE_CR_APP_MIN_WINDINGNESS)
        else -> ""
    }

    /**
     * Returns the position in windingnessValues, so WINDINGNESS_MEDIUM gives 1.
     */
    override fun getValue(): Int =
        windingnessValues.indexOf(viewModel.windingness.value)

    override fun setValue(progress: Int) {
        // Index lookup in the fixed list, so progress 2 selects WINDINGNESS_HIGH.
        val windingness = windingnessValues[progress]
        viewModel.setWindingness(windingness)
    }

    override fun onSelectionFinished(progress: Int) {
        // Nothing to do here.
    }
}
