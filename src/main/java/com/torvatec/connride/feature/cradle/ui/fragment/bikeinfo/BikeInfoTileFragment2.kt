/*
 * Shows the bike info tile. The factory stores in the arguments whether the fragment is a home
 * screen tile. The view binds a BikeInfoViewModel2 and uses that flag as its loading state. The
 * view model observes only between onResume and onPause.
 */
package com.torvatec.connride.feature.cradle.ui.fragment.bikeinfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.torvatec.cnrd.feature.cradle.databinding.CradleGuidelineBinding
import com.torvatec.connride.feature.cradle.viewmodels.BikeInfoViewModel2
import kotlin.ExperimentalUnsignedTypes

@ExperimentalUnsignedTypes
class BikeInfoTileFragment2 : BikeInfoBaseFragment() {

    companion object Factory {
        private const val ARG_AS_HOME_SCREEN_TILE = "arg_as_home_screen_tile"

        @JvmStatic
        fun newInstance(asHomeScreenTile: Boolean = false): BikeInfoTileFragment2 {
            val fragment = BikeInfoTileFragment2()
            val arguments = Bundle()
            arguments.putBoolean(ARG_AS_HOME_SCREEN_TILE, asHomeScreenTile)
            fragment.arguments = arguments

            return fragment
        }
    }

    /**
     * Reads the flag back from the arguments, falling back to false when the fragment was built
     * without them.
     */
    private val isAsHomeScreenTile: Boolean
        get() {
            return arguments?.getBoolean(
                ARG_AS_HOME_SCREEN_TILE,
                false
            ) ?: false
        }

    lateinit var binding: CradleGuidelineBinding

    private lateinit var viewModel: BikeInfoViewModel2

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        super.onCreateView(inflater, container, savedInstanceState)

        binding = CradleGuidelineBinding.inflate(inflater)
        // Ties the binding's observation of view model data to the view's lifecycle, not the
        // fragment's.
        binding.lifecycleOwner = viewLifecycleOwner

        // The provider is scoped to this fragment, so recreated views receive the same view model
        // instance.
        viewModel = ViewModelProvider(this).get(BikeInfoViewModel2::class.java)

        binding.loading = isAsHomeScreenTile
        binding.viewModel = viewModel

        return binding.root
    }

    override fun onPause() {
        viewModel.stopObserving()

        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        // Runs on every return to the foreground and is paired with stopObserving in onPause.
        viewModel.refreshAndObserve()
    }
}
