package com.torvatec.connride.feature.cradle.ui.fragment.home.cards

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import com.torvatec.connride.feature.cradle.model.settings.CradleSettings
import com.torvatec.connride.feature.cradle.ui.fragment.bikeinfo.BikeInfoTileFragment
import com.torvatec.connride.feature.cradle.ui.fragment.bikeinfo.BikeInfoTileFragment2
import com.torvatec.connride.feature.cradle.ui.fragment.bikeinfo.CradleBikeInfoFragment
import com.torvatec.connride.feature.cradle.ui.fragment.home.HomeScreenItems

/**
 * Fragment responsible for drawing bike info tile on Home screen carousel.
 */
@ExperimentalUnsignedTypes
class CradleBikeInfoCardFragment : CradleHomeCardFragment() {

    /**
     * The screen currently used on bike info card.
     * This entry can be null in case the screen has not been set yet.
     */
    private var currentItems: CradleBikeInfoFragment.BikeInfoItems? = null

    /**
     * Shows given fragment on tile in bike info list entry.
     */
    private fun showFragment(fragment: Fragment) {
        childFragmentManager.beginTransaction().run {
            replace(binding.badgeFrame.id, fragment)
            commit()
        }

        // Show fragment
        binding.badgeFrame.visibility = View.VISIBLE
    }

    /**
     * Checks the current screen type and updates the current bike info tile fragment in case it has changed.
     */
    private fun updateBikeInfo() {
        // Read and handle currently set screen for bike info card
        val selectedItem = try {
            // The stored string must match a BikeInfoItems name exactly. Any other value throws
            // and falls back to the angle tile.
            CradleBikeInfoFragment.BikeInfoItems.valueOf(CradleSettings.instance.currentBikeInfoScreen)
        } catch (e: IllegalArgumentException) {
            // Fallback solution - show angle tile
            CradleBikeInfoFragment.BikeInfoItems.BIKE_INFO_ANGLE
        }

        // Check if the screen has been changed from last time
        if (selectedItem == currentItems) {
            // Skips replacing the tile fragment when the setting is unchanged, which is the usual
            // case for repeated o2() calls.
            return
        }

        // Update the bike info screen
        when (selectedItem) {
            // Still keep in sync the screens selections with the set of supported screens, so no need for else-branch and we do nothing for not supported screen
            CradleBikeInfoFragment.BikeInfoItems.BIKE_INFO_ANGLE -> showFragment(BikeInfoTileFragment.create(true))
            // A constant without a branch still ends up in currentItems, so it is not retried
            // until the setting changes.
            CradleBikeInfoFragment.BikeInfoItems.BIKE_INFO_TILES -> showFragment(BikeInfoTileFragment2.newInstance(true))
            else -> {}
        }

        // Update currently displayed bike info screen
        currentItems = selectedItem
    }

    override fun onResume() {
        super.onResume()

        // Only cards created as BIKE_INFO resync here, although setupContent shows a tile for any
        // type.
        if (itemType == HomeScreenItems.BIKE_INFO) {
            // Make sure the bike info tile is in sync with currently selected bike info screen type
            updateBikeInfo()
        }
    }

    override fun setupContent() {
        // Attach the bottom of the frame layout to the top of the guideline
        ConstraintSet().apply {
            clone(binding.overlayContainer)
            // Ties the bottom of frameLayout to the top of the guideline, so the tile stays above
            // it.
            connect(binding.frameLayout.id, ConstraintSet.BOTTOM, binding.guideline.id, ConstraintSet.TOP)
            applyTo(binding.overlayContainer)
        }

        // Make the content visible
        binding.iconImage.visibility = View.GONE
        // The tile takes the place of the icon and title, so those are hidden and the content area
        // is shown.
        binding.contentLayout.visibility = View.VISIBLE
        binding.titleText.visibility = View.GONE

        // Show the currently selected bike info screen
        updateBikeInfo()
    }

    companion object {
        /**
         * Create the new instance of this screen entry with the given parameters.
         */
        @JvmStatic
        fun newInstance(type: HomeScreenItems) =
                CradleBikeInfoCardFragment().apply {
                    setArguments(Bundle().apply {
                        putString(CradleHomeCardFragment.ARG_TYPE, type.name)
                    })
                }
    }
}
