package com.torvatec.connride.feature.dirc.ui.dealer

import androidx.lifecycle.NonNullLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.Event
import com.torvatec.connride.R
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.feature.dirc.data.DircDealerRepository
import com.torvatec.connride.feature.dirc.data.model.Dealer
import com.torvatec.connride.feature.dirc.data.model.DealerListResult
import com.torvatec.connride.feature.dirc.domain.DircDealerUseCase
import com.torvatec.connride.feature.dirc.ui.dealer.DealerListSelectionMode.CHOOSE_PREFERRED_DEALER
import com.torvatec.connride.feature.dirc.ui.dealer.DealerListSelectionMode.DELETE_DEALER
import com.torvatec.connride.feature.dirc.ui.dealer.DealerListSelectionMode.NONE
import com.torvatec.connride.foundation.resources.StringResources
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.livedata.map2
import com.torvatec.connride.ui.dialog.PopupDialogFragment
import com.torvatec.connride.ui.map.search.SearchViewModel
import com.torvatec.connride.ui.viewmodel.ConfirmToolbarViewModel
import com.torvatec.connride.ui.viewmodel.TutorialViewModel
import com.torvatec.connride.ui.widget.toolbar.ConfirmToolbar.ConfirmAction.CHECKMARK
import com.torvatec.connride.ui.widget.toolbar.ConfirmToolbar.ConfirmAction.DELETE
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DealerListViewModel(val dircDealerUseCase: DircDealerUseCase, val dircDealerRepository: DircDealerRepository, val searchViewModel: SearchViewModel) : ViewModel() {

    val tutorialViewModel = TutorialViewModel()

    /** The list of all active dealers. */
    val dealers = dircDealerUseCase.dealers

    /** An event indicating that loading the dealers has failed. */
    val loadFailedEvent = LiveDataFactory.newMutableLiveData<Event<Unit>>()

    /** An event indicating that deleting dealers or setting the preferred dealer has failed. */
    val deleteFailedEvent = LiveDataFactory.newMutableLiveData<Event<Unit>>()

    /** An event indicating that we should navigate back. */
    val navigateBackEvent = LiveDataFactory.newMutableLiveData<Event<Unit>>()

    val tutorialEvent = LiveDataFactory.newMutableLiveData<Event<Unit>>()

    /** An event indicating that a dealer has been selected. */
    val dealerSelectedEvent = LiveDataFactory.newMutableLiveData<Event<Dealer>>()

    /** An event indicating that long-running operation has started. */
    val operationStartedEvent = LiveDataFactory.newMutableLiveData<Event<Unit>>()

    /** An event indicating that long-running operation has finished. */
    val operationFinishedEvent = LiveDataFactory.newMutableLiveData<Event<Unit>>()

    /** Indicates whether the list is empty. */
    val listIsEmpty = dealers.map2 { (it?.size ?: 0) == 0 }

    /** Indicates the current selection mode. */
    private val mutableSelectionMode = LiveDataFactory.newNonNullMutableLiveData(NONE)

    val selectionMode: NonNullLiveData<DealerListSelectionMode>
        get() = mutableSelectionMode

    /** Indicates how many dealers have been selected. */
    private val selectedCount = LiveDataFactory.newNonNullMutableLiveData(0)

    /** `true` if the action for the selected items is enabled, `false` otherwise. */
    private val selectedItemsActionEnabled = selectedCount.map { it > 0 }

    /** The resource ID for the confirmation toolbar title and the current confirmation action of the toolbar. */
    private val confirmToolbarConfirmActionPair = selectionMode.map<Pair<Int, com.torvatec.connride.ui.widget.toolbar.ConfirmToolbar.ConfirmAction?>> {
        when (it) {
            CHOOSE_PREFERRED_DEALER -> R.string.BUTTON_SET_PREFERRED_DEALER to CHECKMARK
            DELETE_DEALER -> R.string.TRIPS_DELETE_SELECTED_AMOUNT to DELETE
            // NONE has no title resource (0); the toolbar is inactive in that mode anyway.
            NONE -> 0 to CHECKMARK
        }
    }

    val confirmToolbarViewModel = ConfirmToolbarViewModel(
            isVisible = selectionMode.map { it != NONE },
            isConfirmActionEnabled = selectedItemsActionEnabled,
            titleResIdConfirmActionPair = confirmToolbarConfirmActionPair
    )

    /**
     * Toggles the selection for the dealer at the specified position. Depending on the current selection mode, this
     * means that the dealer is selected for deletion or as the preferred dealer.
     *
     * @param position The position of the dealer to be toggled, within the list of all current dealers.
     */
    private fun toggleDealerSelection(position: Int) {
        // An out-of-range position yields null, so no dealer is toggled in delete mode.
        val dealer = dealers.value?.getOrNull(position)

        if (selectionMode.value == DELETE_DEALER) {
            dealer?.let {
                if (it.isSelected) {
                    it.isSelected = false
                    // The count must track the number of dealers flagged selected, because the
                    // confirm action is enabled only while it is above 0.
                    selectedCount.setValue(selectedCount.value - 1)

                    logger.info("[USER] Deselected dealer with GUID = ${it.dealerGUID}, name = ${it.name}")
                } else {
                    it.isSelected = true
                    selectedCount.setValue(selectedCount.value + 1)

                    logger.info("[USER] Selected dealer with GUID = ${it.dealerGUID}, name = ${it.name}")
                }

                // Dealers are mutated in place, so the same list is set again to notify observers.
                dealers.setValue(dealers.value)
            }
        } else if (selectionMode.value == CHOOSE_PREFERRED_DEALER) {
            dealer?.let { logger.info("[USER] Selected dealer with GUID = ${it.dealerGUID}, name = ${it.name}") }

            // Single choice: every dealer is copied with only the tapped position selected, which
            // clears any earlier pick.
            dealers.setValue(dealers.value?.mapIndexed { index, item -> item.copy(isSelected = index == position) })

            // The count is fixed at 1 so the confirm action stays enabled after a pick.
            selectedCount.setValue(1)
        }
    }

    /**
     * Asks for confirmation to delete all selected dealers.
     */
    private fun confirmDeleteDealers() {
        logger.info("[USER] Tapped confirm button to delete selected dealers")

        // GUIDs are captured before the dialog opens, so the later reset of the selection in the
        // positive button does not change what gets deleted. Dealers without a GUID are dropped.
        val selectedDealerGUIDs = getSelectedDealers().mapNotNull { dealer -> dealer.dealerGUID }

        val updatedDealers = dealers.value?.filter { !it.isSelected } ?: listOf()

        // A replacement main dealer is chosen only when a selected dealer is the main dealer and
        // at least one dealer remains; it is the first remaining one. Example: [A(main), B, C]
        // with A selected gives B's GUID, and selecting all three gives null.
        val replacementMainDealerGUID = if (getSelectedDealers().any { it.isSelected && it.isMainDealer } && updatedDealers.count() > 0) updatedDealers[0]?.dealerGUID else null

        // With nothing selected, no dialog is shown and the mode just returns to NONE.
        if (selectedDealerGUIDs.isNotEmpty()) {
            val alertMessage = StringResources.getString(R.string.SID_CE_CR_APP_CONFIRM_DELETE_DEALER)

            PopupDialogFragment().apply {
                setMessage(alertMessage)
                addButton(StringResources.getString(R.string.SID_CE_CR_APP_DELETE), listener = {
                    deleteSelectedDealers(selectedDealerGUIDs, replacementMainDealerGUID)
                    // Runs right after the delete is launched, without waiting for it to finish.
                    setSelectionMode(DealerListSelectionMode.NONE)
                })
                addButton(StringResources.getString(R.string.SID_CE_CR_APP_CANCEL_UPPERCASE), true)
                showInActivity()
            }
        } else {
            setSelectionMode(DealerListSelectionMode.NONE)
        }
    }

    /**
     * Deletes all dealers selected for deletion.
     */
    private fun deleteSelectedDealers(selectedDealerGUIDs: List<String>, replacementMainDealerGUID: String?) {
        GlobalScope.launch(CoroutineDispatchers.main()) {
            operationStartedEvent.postValue(Event(Unit))

            withContext(CoroutineDispatchers.io()) {
                when (val dealerResult = dircDealerRepository.deleteDealers(selectedDealerGUIDs, replacementMainDealerGUID)) {
                    is DealerListResult.Success -> {
                        // This counts the list returned by the repository, not the number of
                        // deleted dealers.
                        AnalyticsMessage.trackMyDealersRemoved(dealerResult.dealers.count(), "InitiatedFromMyDealers")

                        // Update the list on the main thread
                        viewModelScope.launch {
                            dealers.setValue(dealerResult.dealers)
                        }
                    }

                    else -> {
                        deleteFailedEvent.postValue(Event(Unit))
                    }
                }
            }

            // Posted after withContext returns, so it follows both success and failure.
            operationFinishedEvent.postValue(Event(Unit))
        }
    }

    private fun postTutorialEvent() {
        tutorialEvent.postValue(Event(Unit))
    }

    /**
     * Clears the current selection state of all dealers.
     */
    @Synchronized
    private fun clearSelection() {
        dealers.value?.forEach { it.isSelected = false }

        selectedCount.setOrPostValue(0)
    }

    /**
     * Returns all selected dealers.
     *
     * @return The list of selected dealers, never `null`.
     */
    private fun getSelectedDealers() = (dealers.value?.filter { it.isSelected } ?: listOf())


    /**
     * Confirm clicked, set preferred dealer.
     */
    private fun setPreferredDealerToSelectedDealer() {
        logger.info("[USER] Tapped confirm button to set preferred dealer")

        val allDealerGUIDs = dealers.value?.mapNotNull { it.dealerGUID } ?: listOf()
        val preferredDealerGUID = getSelectedDealers().firstOrNull()?.dealerGUID

        GlobalScope.launch(CoroutineDispatchers.main()) {
            operationStartedEvent.postValue(Event(Unit))

            withContext(CoroutineDispatchers.io()) {
                // `!!` requires a selected dealer with a GUID. Entering CHOOSE_PREFERRED_DEALER
                // preselects the first dealer for this reason.
                when (val dealerResult = dircDealerRepository.setPreferredDealer(allDealerGUIDs, preferredDealerGUID!!)) {
                    is DealerListResult.Success -> {
                        AnalyticsMessage.trackPreferredDealerChanged(dealerResult.dealers.count())

                        // Update the list on the main thread
                        viewModelScope.launch {
                            dealers.setValue(dealerResult.dealers)
                        }
                    }

                    else -> {
                        // A failure here reuses the same event as a failed delete, as documented
                        // on that field.
                        deleteFailedEvent.postValue(Event(Unit))
                    }
                }
            }

            operationFinishedEvent.postValue(Event(Unit))
        }
    }

    fun generateTutorial(title: String, buttonText: String) {
        tutorialViewModel.content.setValue(title)
        tutorialViewModel.acceptButtonText.setValue(buttonText)
        // Accepting the tutorial is reported through tutorialEvent.
        tutorialViewModel.onAcceptButtonClicked = { postTutorialEvent() }
    }

    /**
     * Loads all active dealers.
     */
    fun getItems(language: String) {
        operationStartedEvent.postValue(Event(Unit))

        viewModelScope.launch {
            val loadedDealers = dircDealerUseCase.loadDealers(language, viewModelScope)

            // Finished is signalled before the outcome is published, whether or not loading
            // worked.
            operationFinishedEvent.postValue(Event(Unit))

            // A null result from the use case is treated as a load failure.
            if (loadedDealers != null) {
                AnalyticsMessage.trackMyDealersClickedWithCount(loadedDealers.count())
                dealers.postValue(loadedDealers)
            } else {
                loadFailedEvent.postValue(Event(Unit))
            }
        }
    }

    /**
     * Called when a selected item in the list of dealers should be handled.
     *
     * @param position The position of the selected dealer, within the list of all current dealers.
     *
     * @return `true` if a selection mode is active, `false` otherwise.
     */
    fun onDealerClicked(position: Int): Boolean {
        // Returns false in NONE even when a dealer click is handled here.
        return if (selectionMode.value == DealerListSelectionMode.NONE) {
            dealers.value?.getOrNull(position)?.let {
                // The full current list is stored before the selected dealer is emitted, not just
                // the tapped dealer.
                dircDealerRepository.setLastSearchResults(dealers.value ?: emptyList())
                searchViewModel.showMyDealers()
                dealerSelectedEvent.postValue(Event(it))
            }
            false
        } else {
            toggleDealerSelection(position)
            true
        }
    }

    fun postNavigateBack() {
        navigateBackEvent.postValue(Event(Unit))
    }

    /**
     * Called when the user wants to confirm their selection.
     */
    fun confirmSelection() {
        when (selectionMode.value) {
            CHOOSE_PREFERRED_DEALER -> setPreferredDealerToSelectedDealer()
            DELETE_DEALER -> confirmDeleteDealers()
            else -> { }
        }
    }

    /**
     * Sets the selection mode.
     *
     * @param mode The new [DealerListSelectionMode].
     */
    fun setSelectionMode(mode: DealerListSelectionMode) {
        mutableSelectionMode.setValue(mode)

        if (mode == DealerListSelectionMode.NONE) {
            // Leaving a selection mode drops all flags and resets the count to 0.
            clearSelection()
        }

        if (mode == CHOOSE_PREFERRED_DEALER) {
            // An empty list leaves nothing preselected.
            dealers.value?.getOrNull(0)?.let {
                it.isSelected = true
            }
        }
    }
}
