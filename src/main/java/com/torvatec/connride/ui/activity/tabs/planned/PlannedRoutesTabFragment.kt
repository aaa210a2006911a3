/*
 * Shows the planned-routes list for the view model passed to the constructor, with a tutorial
 * panel that offers route import. onCreateView inflates the data binding, and onViewCreated fills
 * the tutorial texts, binds the view model and sets up the adapter. It then subscribes to the
 * route items only while syncStatus is true. Each list received goes to the adapter and toggles
 * the empty-state tutorial. Header visibility and selection mode are passed straight to the
 * adapter.
 */
package com.torvatec.connride.ui.activity.tabs.planned

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.torvatec.connride.LayoutIds
import com.torvatec.connride.StringResources
import com.torvatec.connride.databinding.PlannedRoutesTabBinding
import com.torvatec.connride.utils.KeyboardUtils

class PlannedRoutesTabFragment(
    private val viewModel: PlannedRoutesViewModel
) : Fragment() {

    private lateinit var binding: PlannedRoutesTabBinding

    private lateinit var plannedRoutesAdapter: PlannedRouteCardAdapter

    private fun setupHeaderAndTutorial() {
        viewModel.tutorialViewModel.content.setValue(getString(StringResources.importFromFileDescription))
        viewModel.tutorialViewModel.acceptButtonText.setValue(getString(StringResources.tripImportHeader))
        // The tutorial's accept button and the adapter's import callback both call importRoutes.
        viewModel.tutorialViewModel.onAcceptButtonClicked = { viewModel.importRoutes() }
    }

    private fun initRecyclerView() {
        plannedRoutesAdapter = PlannedRouteCardAdapter(
            viewLifecycleOwner,
            { viewModel.onItemClick(it) },
            { viewModel.importRoutes() })

        with(binding.recyclerView) {
            setHasFixedSize(true)
            adapter = plannedRoutesAdapter
            layoutManager = LinearLayoutManager(context)
            itemAnimator = DefaultItemAnimator().apply {
                // Turning off change animations means an updated row is redrawn in place, without
                // a cross-fade.
                supportsChangeAnimations = false
            }
        }

        binding.recyclerView.setOnTouchListener { v, event ->
            KeyboardUtils.hideKeyboard(requireView())
            // Returning false leaves the touch unconsumed, so the list still scrolls and handles
            // clicks after hiding the keyboard.
            false
        }
    }

    // The empty-state tutorial is only shown while no search query is active
    private fun updateEmptyState(items: Int) {
        if (viewModel.searchQuery.isNullOrBlank()) {
            // For example, an empty query with 0 items shows the tutorial, and 3 items hide it.
            viewModel.tutorialViewModel.isVisible.setValue(items == 0)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate<PlannedRoutesTabBinding>(inflater, LayoutIds.plannedRoutesTabFragment, container, false)
            .apply { binding = this }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupHeaderAndTutorial()
        binding.setLifecycleOwner(viewLifecycleOwner)
        binding.setViewModel(viewModel)
        // This must run before the observers below, because they use the lateinit adapter.
        initRecyclerView()
        // The observer is kept in a val so that the same instance can be removed when sync turns
        // off.
        val plannedRoutesObserver = Observer<List<PlannedTrackItem>?> {
            it?.let {
                plannedRoutesAdapter.submitList(it)
                updateEmptyState(it.size)
            }
        }
        viewModel.syncStatus.observe(viewLifecycleOwner) {
            if (it == true) {
                // Re-adding the same observer with the same owner does not duplicate delivery, and
                // the latest list arrives again once it is active.
                viewModel.items.observe(viewLifecycleOwner, plannedRoutesObserver)
            } else {
                viewModel.items.removeObserver(plannedRoutesObserver)
            }
        }
        with(viewModel) {
            showImportButton.observe(viewLifecycleOwner) { plannedRoutesAdapter.setShowHeader(it) }
            selectionMode.observe(viewLifecycleOwner) { plannedRoutesAdapter.selectionMode = it }
        }
    }
}
