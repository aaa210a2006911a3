/*
 * Shows the user's dealers in a list inside a tab, with an empty-state view, a confirm toolbar for
 * selection modes and a more menu that switches between deleting dealers and choosing a preferred
 * dealer. The view model drives the screen: LiveData and one-shot events it exposes are observed
 * here and turned into adapter updates, toolbar changes, dialogs, tab switches and menu display.
 * User actions (item taps, menu choices, toolbar confirm) go back to the view model. Tapping a
 * dealer switches to the map tab and posts the dealer as a selected place through the location
 * search use case.
 */
package com.torvatec.connride.feature.dirc.ui.dealer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.Event
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.torvatec.connride.StringResources
import com.torvatec.connride.domain.search.LocationSearchUseCase
import com.torvatec.connride.feature.dirc.DircResources
import com.torvatec.connride.feature.dirc.data.model.Dealer
import com.torvatec.connride.feature.dirc.data.model.toPlace
import com.torvatec.connride.feature.dirc.databinding.DealerListFragmentBinding
import com.torvatec.connride.livedata.distinctUntilChanged
import com.torvatec.connride.ui.dialog.PopupDialogFragment
import com.torvatec.connride.ui.map.MapTabFragmentV2
import com.torvatec.connride.ui.map.MapTabFragmentV2ViewModel
import com.torvatec.connride.ui.tabfragment.TabChildFragment
import com.torvatec.connride.ui.tabfragment.TabFragmentContainer.TabPage
import com.torvatec.connride.ui.widget.toolbar.ConfirmToolbar
import com.torvatec.connride.utils.extensions.android.hasVisibleFragment
import org.koin.android.viewmodel.ext.android.sharedViewModel
import org.koin.android.viewmodel.ext.android.viewModelByClass
import org.koin.core.parameter.parametersOf
import org.koin.java.standalone.KoinJavaComponent

internal class DealerListFragment : TabChildFragment() {
    // The dealer list is created with the search view model of the activity-scoped map view model
    private val viewModel by viewModelByClass(
        DealerListViewModel::class,
        parameters = {
            parametersOf(
                sharedViewModel<MapTabFragmentV2ViewModel>().value.searchViewModel
            )
        }
    )

    /**
     * Only valid from onCreateView onward; every observer below reads it.
     */
    private lateinit var binding: DealerListFragmentBinding
    /**
     * Assigned in initRecyclerView, which onViewCreated runs before observeViewModel so the dealer
     * and selection-mode observers never reach an uninitialised adapter.
     */
    private lateinit var dealerListCardAdapter: DealerListAdapter

    /**
     * Resolved from the global Koin container when the fragment is constructed, not lazily.
     */
    private val locationSearchUseCase: LocationSearchUseCase = KoinJavaComponent.get(LocationSearchUseCase::class.java)

    /**
     * Menu choices map onto selection modes: onConfirm enters DELETE_DEALER and onCancel enters
     * CHOOSE_PREFERRED_DEALER.
     */
    private val moreMenuListener = object : DealerListListener {
        override fun onConfirm() {
            DealerListFragmentLogger.logger.info("[USER] Tapped on delete dealers in more menu")
            viewModel.setSelectionMode(DealerListSelectionMode.DELETE_DEALER)
        }

        override fun onCancel() {
            DealerListFragmentLogger.logger.info("[USER] Tapped on choose preferred dealer in more menu")
            viewModel.setSelectionMode(DealerListSelectionMode.CHOOSE_PREFERRED_DEALER)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DealerListFragmentBinding.inflate(inflater, container, false)
            .apply {
                // The toolbar's up arrow goes through onNavigateUpClicked to navigateBack.
                toolbar.setNavigationOnClickListener(::onNavigateUpClicked)
            }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Lets data-binding expressions in the layout observe the view model's LiveData for the
        // view's lifetime.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setViewModel(viewModel)

        // The empty-state text is resolved here and handed to the view model as plain strings.
        viewModel.generateTutorial(
            getString(DircResources.dealerEmptyStateMessage),
            getString(DircResources.dealerEmptyStateTitle)
        )
        initRecyclerView()
        observeViewModel()
    }

    private fun initRecyclerView() {
        dealerListCardAdapter = DealerListAdapter(
            lifecycleOwner = viewLifecycleOwner,
            onItemClickCallback = { dealer -> viewModel.onDealerClicked(dealer) }
        )
        with(binding.recyclerView) {
            adapter = dealerListCardAdapter
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            // With change animations off, an item rebinding in place (for example when the
            // selection mode changes) is redrawn directly instead of cross-faded.
            itemAnimator = DefaultItemAnimator().also { animator -> animator.supportsChangeAnimations = false }
        }
    }

    private fun observeViewModel() {
        // Requests the dealers in the first configured locale's language code, e.g. "de" for a
        // German first locale.
        viewModel.getItems(resources.configuration.locales[0].language)
        // Identical consecutive lists are dropped, so the adapter and empty state are not reset
        // for a repeated emission.
        viewModel.dealers.distinctUntilChanged().observe(viewLifecycleOwner, ::observeDealers)
        viewModel.loadFailedEvent.observe(viewLifecycleOwner, ::observeMyDealerError)
        viewModel.deleteFailedEvent.observe(viewLifecycleOwner, ::observeOperationFailed)
        viewModel.operationStartedEvent.observe(viewLifecycleOwner, ::observeEmptyState)
        viewModel.operationFinishedEvent.observe(viewLifecycleOwner, ::observeEmptyStateHidden)
        viewModel.navigateBackEvent.observe(viewLifecycleOwner, ::observeMoreMenuClick)
        // Delete mode shows the DELETE confirm action and every other mode shows CHECKMARK; the
        // adapter gets the same mode so its items can follow it.
        viewModel.selectionMode.observe(viewLifecycleOwner) { selectionMode ->
            binding.confirmToolbar.setConfirmAction(
                if (selectionMode == DealerListSelectionMode.DELETE_DEALER) {
                    ConfirmToolbar.ConfirmAction.DELETE
                } else {
                    ConfirmToolbar.ConfirmAction.CHECKMARK
                }
            )
            dealerListCardAdapter.setSelectionMode(selectionMode)
        }
        viewModel.confirmToolbarViewModel.isVisible.observe(viewLifecycleOwner) { visible ->
            if (visible) {
                binding.confirmToolbar.show()
            } else {
                binding.confirmToolbar.hide()
            }
        }
        viewModel.confirmToolbarViewModel.isConfirmActionEnabled.observe(viewLifecycleOwner, binding.confirmToolbar::setConfirmEnabled)
        // A title of 0 is treated as no title and leaves the toolbar unchanged; otherwise a null
        // action falls back to CHECKMARK. This observer and the selection-mode observer both set
        // the confirm action, so the later emission decides what is shown.
        viewModel.confirmToolbarViewModel.titleResIdConfirmActionPair.observe(viewLifecycleOwner) { (title, action) ->
            if (title != 0) {
                binding.confirmToolbar.setTitle(title)
                binding.confirmToolbar.setConfirmAction(action ?: ConfirmToolbar.ConfirmAction.CHECKMARK)
            }
        }
        viewModel.tutorialEvent.observe(viewLifecycleOwner, ::observeShowMap)
        viewModel.dealerSelectedEvent.observe(viewLifecycleOwner, ::observeSelectedDealer)
        binding.confirmToolbar.setOnConfirmListener { isCancellation ->
            if (isCancellation) {
                viewModel.confirmSelection()
            } else {
                viewModel.setSelectionMode(DealerListSelectionMode.NONE)
            }
        }
    }

    private fun observeSelectedDealer(dealerEvent: Event<Dealer>) {
        openDealerOnMap(dealerEvent.content)
    }

    private fun observeDealers(dealers: List<Dealer>) {
        // Zero dealers makes the tutorial visible; any other count hides it.
        updateEmptyState(dealers.size)
        dealerListCardAdapter.setDealers(dealers)
    }

    private fun observeMyDealerError(event: Event<Unit>) = showMyDealerErrorDialog()

    private fun observeOperationFailed(event: Event<Unit>) = showOperationFailedDialog()

    private fun observeEmptyState(event: Event<Unit>) = showEmptyView()

    private fun observeEmptyStateHidden(event: Event<Unit>) = hideEmptyView()

    private fun observeMoreMenuClick(event: Event<Unit>) {
        DealerListFragmentLogger.logger.info("[USER] Tapped on dealer list more menu button")
        showMoreMenu()
    }

    private fun observeShowMap(event: Event<Unit>) = showMapAndFocus()

    private fun onNavigateUpClicked(view: View) = navigateBack()

    private fun openDealerOnMap(dealer: Dealer) {
        // The map tab is selected first, then the dealer is posted as a non-initial search
        // selection.
        tabContainer?.selectTab(TabPage.TAB_PAGE_MAP_V2)
        locationSearchUseCase.postSelectedPlace(dealer.toPlace(), isInitialSearch = false)
    }

    private fun showMapAndFocus() {
        tabContainer?.selectTab(TabPage.TAB_PAGE_MAP_V2)
        // The current tab is read after selecting the map tab; if its fragment is not a
        // MapTabFragmentV2, the safe cast yields null and no search is cleared.
        tabContainer?.currentTab?.let { tabPage ->
            (tabContainer?.getTabFragment(tabPage) as? MapTabFragmentV2)
                ?.clearSearch()
        }
    }

    private fun showEmptyView() {
        binding.emptyContainer.isVisible = true
    }

    private fun hideEmptyView() {
        binding.emptyContainer.isVisible = false
    }

    private fun showOperationFailedDialog() {
        PopupDialogFragment()
            .apply {
                setMessage(this@DealerListFragment.getString(DircResources.operationFailed))
                addButton(this@DealerListFragment.getString(StringResources.okUppercase), false)
            }
            .showInActivity()
    }

    private fun updateEmptyState(numberOfDealers: Int) {
        // Writes straight into the view model's tutorial state, so visibility follows the dealer
        // count.
        viewModel.tutorialViewModel.isVisible.setValue(numberOfDealers == 0)
    }

    private fun showMoreMenu() {
        // Nothing is shown while the fragment has no fragment manager.
        fragmentManager?.let { fragmentManager ->
            if (!fragmentManager.hasVisibleFragment("DealerListMoreMenuFragment")) {
                DealerListMoreMenuFragment(moreMenuListener)
                    .show(fragmentManager, "DealerListMoreMenuFragment")
            }
        }
    }

    private fun showMyDealerErrorDialog() {
        PopupDialogFragment()
            .apply {
                setMessage(this@DealerListFragment.getString(DircResources.myDealerErrorMessage))
                addButton(this@DealerListFragment.getString(StringResources.okUppercase), false)
            }
            .showInActivity()
    }

    companion object {
        fun newInstance(): DealerListFragment = DealerListFragment()
    }
}
