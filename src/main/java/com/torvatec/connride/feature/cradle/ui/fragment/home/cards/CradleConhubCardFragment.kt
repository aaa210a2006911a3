package com.torvatec.connride.feature.cradle.ui.fragment.home.cards

import androidx.core.content.ContextCompat
import android.os.Bundle
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.torvatec.cnrd.feature.cradle.CradleColorRes
import com.torvatec.cnrd.feature.cradle.CradleResourceIds2
import com.torvatec.cnrd.feature.cradle.DrawableRes
import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.Features
import com.torvatec.connride.feature.cradle.ui.fragment.home.HomeScreenItems
import com.torvatec.connride.feature.conhub.ConHubSettings
import com.torvatec.connride.feature.conhub.service.ConHubFacade

/**
 * Fragment responsible for drawing ConHub tile on Home screen carousel.
 */
@ExperimentalUnsignedTypes
class CradleConhubCardFragment : CradleHomeCardFragment() {

    /**
     * LiveData for the ConHub state.
     */
    private val conhubStatus: LiveData<ConHubSettings> = if (Features.isFeatureEnabled(FeatureId.CONHUB)) {
        // Chosen once when the fragment is constructed. A feature toggle changed later does not
        // switch the source for this card.
        ConHubFacade.instance.getStateLiveData()
    } else {
        MutableLiveData()
    }

    /**
     * Handler of changes in ConHub connection state.
     */
    private fun onConhubStatusChanged(status: ConHubSettings?) {
        // Update the card state
        updateCardState()
    }

    /**
     * Updates the card UI accordingly to the ConHub connection state.
     */
    private fun updateCardState() {
        val status = conhubStatus.value
        // A null status counts every module as disconnected and unpaired, which gives the mif20
        // text.
        val cradleConnected = status?.cradle == true
        val hudConnected = status?.hud == true
        val jacketConnected = status?.jacket == true
        val devicePaired = status?.hasPairedDevices == true
        // Example: cradle and HUD connected, jacket not, gives a count of 2. The card then shows
        // the connected icon and colour and the common mif22 text.
        val countConnected = listOf(cradleConnected, jacketConnected, hudConnected).count { it }
        val isConnected = countConnected > 0

        // Set card connection status
        binding.run {
            // Set card icon
            iconImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), if (isConnected) {
                DrawableRes.mif2
            } else {
                DrawableRes.mif3
            }))

            // Set route overlay icons visibility
            routeOverlay.firstIcon.visibility = if (cradleConnected) { View.VISIBLE } else { View.GONE }
            routeOverlay.secondIcon.visibility = if (hudConnected) { View.VISIBLE } else { View.GONE }
            routeOverlay.thirdIcon.visibility = if (jacketConnected) { View.VISIBLE } else { View.GONE }
            badgeIcon.visibility = View.VISIBLE

            // Set card title style and text
            titleText.setTextColor(ContextCompat.getColor(requireContext(), if (isConnected) {
                CradleColorRes.mif8
            } else {
                CradleColorRes.mif11
            }))
            titleText.text = getString(when {
                // Display a common text if more than 1 module is connected
                countConnected > 1 -> CradleResourceIds2.mif22
                // The order of the branches sets priority: cradle before HUD before jacket.
                // devicePaired only shows when no module is connected.
                cradleConnected -> CradleResourceIds2.mif19
                hudConnected -> CradleResourceIds2.mif21
                jacketConnected -> CradleResourceIds2.mhh22
                devicePaired -> CradleResourceIds2.mif23
                else -> CradleResourceIds2.mif20
            })
        }
    }

    override fun setupContent() {
        // Show an overlay with the route
        binding.routeOverlay.root.visibility = View.VISIBLE

        // Update card UI accordingly to the ConHub state and register for changes
        updateCardState()
        // The callback ignores its argument and rereads the status. The call to updateCardState
        // above fills the card before the first notification arrives.
        conhubStatus.observe(viewLifecycleOwner) { status -> onConhubStatusChanged(status) }
    }

    companion object {
        /**
         * Create the new instance of this screen entry with the given parameters.
         */
        @JvmStatic
        fun newInstance(type: HomeScreenItems): CradleConhubCardFragment {
            return CradleConhubCardFragment().apply {
                setArguments(Bundle().apply {
                    putString(CradleHomeCardFragment.ARG_TYPE, type.name)
                })
            }
        }
    }
}
