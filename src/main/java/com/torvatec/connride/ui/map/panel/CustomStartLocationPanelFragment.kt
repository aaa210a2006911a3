/*
 * Panel fragment that binds itself and the shared map-tab ViewModel into its layout, so the layout
 * can call resetStartLocation and activateSearchBar. Both actions go through the route-planning
 * use case or the search ViewModel held by that shared ViewModel.
 */
package com.torvatec.connride.ui.map.panel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.torvatec.connride.databinding.CustomStartLocationPanelBinding
import com.torvatec.connride.ui.map.MapTabFragmentV2ViewModel
import com.torvatec.connride.ui.map.search.SearchViewModel
import org.koin.android.viewmodel.ext.android.sharedViewModel

class CustomStartLocationPanelFragment : Fragment() {

    private lateinit var binding: CustomStartLocationPanelBinding
    /**
     * Shared with the activity scope through Koin, so this panel sees the same route-planning
     * state as the other map panels.
     */
    private val viewModel by sharedViewModel<MapTabFragmentV2ViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CustomStartLocationPanelBinding.inflate(inflater, container, false).also {
            it.lifecycleOwner = viewLifecycleOwner
            it.fragment = this
            it.viewModel = viewModel
        }

        return binding.root
    }

    /**
     * Hands the reset of planning state to the route-planning use case.
     */
    fun resetStartLocation() {
        viewModel.routePlanningUseCase.reset()
    }

    fun activateSearchBar() {
        // The search bar is only activated while no route planning is in progress. During a
        // calculation the tap is ignored.
        if (!viewModel.routePlanningUseCase.progressLiveData.value.isInProgress)
            viewModel.searchViewModel.sendSearchBarAction(SearchViewModel.SearchBarAction.ACTIVATE)
    }
}
