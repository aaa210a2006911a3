/*
 * Holds the state of a route import screen. Candidates handed in through setCandidates are wrapped
 * as selectable entries that all start selected, and are exposed as LiveData. The selected count
 * enables the import button and, together with the candidate total, feeds a mediator whose
 * (selected, total) pair picks the button labels. Because changing isSelected emits nothing, the
 * view must call updateSelectedCount after toggling an entry. Clicking import runs the use case on
 * each selected candidate in turn inside viewModelScope, raises the importing flag around the
 * loop, then notifies the delegate.
 */
package com.torvatec.connride.ui.trackimport

import androidx.lifecycle.NonNullLiveData
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.NonNullMediatorLiveData
import com.torvatec.connride.StringResources
import com.torvatec.connride.domain.trip.ImportRoutesUseCase
import com.torvatec.connride.importer.datamodel.IRouteImportCandidate
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.model.StringResource
import com.torvatec.connride.ui.viewmodel.DelegatingViewModel
import kotlinx.coroutines.launch

class ImportRoutesViewModel(private val importRoutesUseCase: ImportRoutesUseCase) : DelegatingViewModel<ImportRouteListener>() {

    class SelectableCandidate(val importCandidate: IRouteImportCandidate) {
        /**
         * Plain mutable field with no observer, and it starts true so every new candidate counts
         * as selected.
         */
        var isSelected: Boolean = true
    }

    private val _importing = LiveDataFactory.newNonNullMutableLiveData(false)
    private val _candidates = LiveDataFactory.newNonNullMutableLiveData(listOf<SelectableCandidate>())
    private val selectedCount = LiveDataFactory.newNonNullMutableLiveData(0)
    val isImportButtonEnabled: NonNullLiveData<Boolean> = selectedCount.map { it > 0 }

    // Pair of (selected count, total count)
    private val _selectionRatio = NonNullMediatorLiveData(Pair(0, 0)).apply {
        addNonNullSource(selectedCount) { updateSelectionRatio(it, candidates.value.size) }
        addNonNullSource(candidates) { updateSelectionRatio(selectedCount.value, it.size) }
    }
    val importButtonText: NonNullLiveData<StringResource> = _selectionRatio.map {
        // Example: 3 of 3 selected gives the import-all label, while 2 of 3 gives the selection
        // label formatted with 2 and 3; an empty list (0 of 0) also takes the import-all branch.
        if (it.first == it.second) StringResource(StringResources.importAll)
        else StringResource(StringResources.importSelection, it.first, it.second)
    }
    val clearOrSelectAllButtonText: NonNullLiveData<StringResource> = _selectionRatio.map {
        if (it.first == it.second) StringResource(StringResources.clearAll)
        else StringResource(StringResources.selectAll)
    }

    val candidates: NonNullLiveData<List<SelectableCandidate>> get() = _candidates
    val importing: NonNullLiveData<Boolean> get() = _importing

    private fun updateSelectionRatio(selected: Int, total: Int) {
        _selectionRatio.setValue(Pair(selected, total))
    }

    @Suppress("unused")
    fun updateSelectedCount() = selectedCount.setOrPostValue(_candidates.value.count { it.isSelected }, true)

    fun onImportButtonClicked() {
        viewModelScope.launch {
            _importing.setValue(true)
            // Imports run one after another in list order, and the loop waits for each call before
            // starting the next.
            for (selectable in _candidates.value.filter { it.isSelected }) importRoutesUseCase.importCandidate(selectable.importCandidate)
            _importing.setValue(false)
            delegate?.onImportRequested()
        }
    }

    fun openCandidate(candidate: IRouteImportCandidate) {
        delegate?.onRouteSelected(candidate)
    }

    fun setCandidates(candidates: List<IRouteImportCandidate>) {
        _candidates.postValue(candidates.map { SelectableCandidate(it) })
        // Both values are posted, so they arrive later on the main thread; the count equals the
        // list size because every wrapped entry starts selected.
        selectedCount.postValue(candidates.size)
    }

}
