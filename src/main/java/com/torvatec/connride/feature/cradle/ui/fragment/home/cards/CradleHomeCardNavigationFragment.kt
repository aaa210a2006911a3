package com.torvatec.connride.feature.cradle.ui.fragment.home.cards

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.torvatec.cnrd.feature.cradle.CradleResourceIds2
import com.torvatec.connride.data.MapInfoSource
import com.torvatec.connride.feature.cradle.ui.fragment.home.HomeScreenItems
import com.torvatec.connride.feature.cradle.ui.navigation.CradleMapController
import org.koin.android.ext.android.inject

/**
 * Fragment responsible for drawing navigation tile on Home screen carousel.
 */
@ExperimentalUnsignedTypes
class CradleHomeCardNavigationFragment : CradleHomeCardFragment() {

    /**
     * Map controller used to control the map.
     */
    private var mapController: CradleMapController? = null

    /**
     * Flag whether a pause of the map is pending.
     */
    private var mapPending = false


    /**
     * Provides the information about the map availability.
     */
    private val mapsInstalledSource: MapInfoSource by inject()

    /**
     * Shows given map fragment on tile in navigation list entry.
     */
    private fun showMapFragment(fragment: Fragment) {
        childFragmentManager.beginTransaction().run {
            replace(binding.badgeFrame.id, fragment)
            commit()
        }

        // Show map
        binding.badgeFrame.visibility = View.VISIBLE
    }

    /**
     * Callback to be invoked when the maps availability has changed.
     */
    private fun onMapsInstalledChanged(mapsInstalled: Boolean) {
        // Show info about maps installed
        binding.titleText.setText(getString(if (mapsInstalled) {
            // Restores the item's own left text, so the no-maps text goes away once maps appear.
            itemType.subTextLeftResId
        } else {
            CradleResourceIds2.noMapsInstalled
        }))
        // Without installed maps, the footer button does not react to clicks.
        binding.footerLayout.isClickable = mapsInstalled
    }

    /**
     * Pauses the map if a pause has been scheduled.
     */
    private fun pauseMapIfPending() {
        // The flag makes the pause run once per schedule. A second call does nothing until
        // schedulePauseMap sets it again.
        if (mapPending) {
            mapController?.mapFragment?.pause()

            // Clear the pending flag
            mapPending = false
        }
    }

    /**
     * Picks up a pause that schedulePauseMap left pending because isResumed held.
     */
    override fun onPause() {
        super.onPause()
        // Pause the map if a pause has been scheduled
        pauseMapIfPending()
    }

    override fun setupContent() {
        binding.iconImage.visibility = View.INVISIBLE

        val controller = CradleMapController(viewLifecycleOwner, false).apply {
            // Initialize the map with the size of the badge frame
            initMapFragment(binding.badgeFrame.height, binding.badgeFrame.width, resources.displayMetrics.density)

            // Adds the map fragment into the list entry
            mapFragment?.run { showMapFragment(this) }
        }
        // Stored so a later pause can reach the map fragment. If mapFragment is null, the pause
        // does nothing but the flag is still cleared.
        mapController = controller

        // Update the card to proper state
        mapsInstalledSource.infoAvailableLiveData.observe(this) { mapsInstalled -> onMapsInstalledChanged(mapsInstalled) }
    }

    /**
     * Schedules the pause of the map.
     */
    fun schedulePauseMap() {
        // Set before the check so the onPause() path still finds it when the pause cannot run now.
        mapPending = true

        // Pause right away unless isResumed holds, otherwise onPause() handles it
        if (!isResumed) {
            pauseMapIfPending()
        }
    }

    companion object {
        /**
         * Create the new instance of this screen entry with the given parameters.
         */
        @JvmStatic
        fun newInstance(type: HomeScreenItems) =
                CradleHomeCardNavigationFragment().apply {
                    setArguments(Bundle().apply {
                        // Same key and value format as the base newInstance, which itemType
                        // depends on.
                        putString(CradleHomeCardFragment.ARG_TYPE, type.name)
                    })
                }
    }
}
