/*
 * Displays an AccelerationViewModel bound through data binding, with its enabled state taken from
 * a creation argument. Observation follows the resume/pause cycle: onResume reloads the stored
 * min/max and then starts observing, and onPause stops it. The RIGHT key resets the values and
 * reports the key as consumed.
 */
package com.torvatec.connride.feature.cradle.ui.fragment.bikeinfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.torvatec.cnrd.feature.cradle.databinding.BikeInfoBinding
import com.torvatec.connride.feature.cradle.model.input.MmcKey
import com.torvatec.connride.feature.cradle.model.input.MmcSource
import com.torvatec.connride.feature.cradle.viewmodels.AccelerationViewModel

@ExperimentalUnsignedTypes
class BikeInfoTileFragment : BikeInfoBaseFragment() {

    lateinit var binding: BikeInfoBinding
    private lateinit var viewModel: AccelerationViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = BikeInfoBinding.inflate(inflater)
        binding.lifecycleOwner = viewLifecycleOwner
        // Activity scope, so every instance of this fragment in the same activity shares one view
        // model and its values.
        viewModel = ViewModelProvider(requireActivity()).get(AccelerationViewModel::class.java)
        binding.enabled = isHomeScreenTile()
        binding.viewModel = viewModel
        return binding.root
    }

    private fun isHomeScreenTile(): Boolean {
        // Missing arguments or a missing key both give false.
        return arguments?.getBoolean(ARG_AS_HOME_SCREEN_TILE, false) ?: false
    }

    override fun onPause() {
        viewModel.stopObserving()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        viewModel.reloadStoredMinMax()
        viewModel.observe(viewLifecycleOwner)
    }

    /**
     * resetValues yields Unit, which `.let { true }` turns into "consumed"; any other key returns
     * false early and never reaches the let.
     */
    override fun handleMmcKey(mmcKey: MmcKey, mmcSource: MmcSource, steps: Int): Boolean {
        return when (mmcKey) {
            MmcKey.RIGHT -> viewModel.resetValues()
            else -> return false
        }.let { true }
    }

    companion object {
        private const val ARG_AS_HOME_SCREEN_TILE = "arg_as_home_screen_tile"

        @JvmStatic
        fun create(asHomeScreenTile: Boolean = false): BikeInfoTileFragment {
            return BikeInfoTileFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(ARG_AS_HOME_SCREEN_TILE, asHomeScreenTile)
                }
            }
        }
    }
}
