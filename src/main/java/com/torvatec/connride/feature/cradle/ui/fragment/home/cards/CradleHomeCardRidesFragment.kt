/*
 * Shows a home-screen card with the number of stored planned routes, or a permission notice when
 * location access is not granted. `setupContent` launches a lifecycle-bound coroutine that reads
 * the count from the injected repository and writes the label. `newInstance` records the card
 * type's name under "arg_type".
 */
package com.torvatec.connride.feature.cradle.ui.fragment.home.cards

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.torvatec.connride.R
import com.torvatec.connride.data.PlannedRouteRepository
import com.torvatec.connride.feature.cradle.ui.fragment.home.HomeScreenItems
import com.torvatec.connride.utils.PermissionsUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

@ExperimentalUnsignedTypes
class CradleHomeCardRidesFragment : CradleHomeCardFragment() {

    private val repository: PlannedRouteRepository by inject()

    override fun setupContent() {
        lifecycleScope.launch(Dispatchers.Main) {
            val quantity = repository.getRouteCount().toInt()
            binding.titleText.text = if (PermissionsUtil.Permission.LOCATION.isGranted()) {
                // The quantity is passed twice: once to pick the plural form, and once as the
                // format argument. For example, 1 selects the singular entry and 3 selects the
                // plural entry with "3" filled in.
                resources.getQuantityString(R.plurals.cradle_home_ride_number, quantity, quantity)
            } else {
                resources.getString(R.string.cradle_permission_not_granted)
            }
        }
    }

    companion object {

        fun newInstance(type: HomeScreenItems): CradleHomeCardRidesFragment {
            return CradleHomeCardRidesFragment().apply {
                arguments = Bundle().also {
                    it.putString("arg_type", type.name)
                }
            }
        }
    }
}
