/*
 * Drives a multi-step search through StructuredSearchComponent: each call runs on
 * AppDispatchers.dispatcher(), and the returned result type decides which LiveData fields change.
 * A NextState result replaces the shown results and the candidate list, and the last candidate is
 * published as lastCandidate. A Destination result sets destination, and None changes nothing. The
 * candidates list is shared state: reset steps the component back by its size, so it must match
 * how many steps the component has taken.
 */
package com.torvatec.connride.ui.map.search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.torvatec.connride.coroutines.AppDispatchers
import com.torvatec.connride.navigation.component.StructuredSearchComponent
import com.torvatec.connride.navigation.model.SearchCandidate
import com.torvatec.connride.navigation.model.StructuredSearchResultType
import com.torvatec.connride.navigation.tomtom.go.setup.TomTomGoNavigationInitializer
import com.torvatec.connride.ui.viewmodel.BaseViewModel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * ViewModel for the step-by-step structured search.
 * Exposes the current results, the chosen destination and the last selected candidate.
 */
internal class StructuredSearchViewModel(private val structuredSearch: StructuredSearchComponent) : BaseViewModel(), org.koin.standalone.KoinComponent {
    /**
     * Invoked on the background dispatcher when the parameterless search throws; the result is
     * then null and no LiveData changes.
     */
    var errorCallback: (() -> Unit)? = null
    val searchResults: MutableLiveData<List<SearchResult>> = MutableLiveData(emptyList())
    val destination = MutableLiveData<Location?>(null)
    val lastCandidate = MutableLiveData<SearchCandidate?>(null)

    /**
     * Candidates from the latest NextState result; its size is the number of steps that reset
     * rewinds.
     */
    private var candidates: List<SearchCandidate> = emptyList()

    // Resolved lazily from the root Koin scope
    private val navigationInitializer: Lazy<TomTomGoNavigationInitializer> = lazy {
        getKoin().get<TomTomGoNavigationInitializer>()
    }

    /**
     * Clears the shown results and destination at once. Only if candidates is non-empty does it
     * step the component back by candidates.size on the background dispatcher; for example, three
     * candidates give back(3).
     */
    fun reset(){
        searchResults.value = emptyList()
        destination.value = null
        val size = candidates.size
        candidates = emptyList()
        if(size > 0 ){
            viewModelScope.launch(AppDispatchers.dispatcher()) {
                structuredSearch.back(size)
            }
        }
    }

    /**
     * A null candidate runs the parameterless search, which catches errors; otherwise the given
     * candidate is searched.
     */
    fun executeStructuredSearch(candidate:SearchCandidate? = null) = viewModelScope.launch{
        if(candidate == null){
            _executeStructuredSearch()
        } else{
            _executeStructuredSearch(candidate)
        }
    }

    /**
     * Steps back one level and applies the result in the same way as the two searches.
     */
    fun goBack() = viewModelScope.launch{
        val result = withContext(AppDispatchers.dispatcher()) {
            structuredSearch.back(1)
        }
        when(result.type) {
            StructuredSearchResultType.None -> {}
            StructuredSearchResultType.Destination -> destination.value = result.destination
            StructuredSearchResultType.NextState -> {
                searchResults.value = result.state?.results
                // A null state leaves an empty list, so lastCandidate becomes null.
                candidates = result.state?.candidates ?: emptyList()
                lastCandidate.value = candidates.lastOrNull()
            }
        }
    }

    private fun _executeStructuredSearch() = viewModelScope.launch {
        val result = withContext(AppDispatchers.dispatcher()) {
            try {
                structuredSearch.search()
            } catch (e: Throwable) {
                errorCallback?.invoke()
                null
            }
        }

        if(result != null) {
            when(result.type) {
                StructuredSearchResultType.None -> {}
                StructuredSearchResultType.Destination -> destination.value = result.destination
                StructuredSearchResultType.NextState -> {
                    searchResults.value = result.state?.results
                    candidates = result.state?.candidates ?: emptyList()
                    lastCandidate.value = candidates.lastOrNull()
                }
            }
        }
    }

    private fun _executeStructuredSearch(candidate: SearchCandidate) = viewModelScope.launch {
        val result = withContext(AppDispatchers.dispatcher()) {
            structuredSearch.searchCandidate(candidate)
        }
        when(result.type) {
            StructuredSearchResultType.None -> {}
            StructuredSearchResultType.Destination -> destination.value = result.destination
            StructuredSearchResultType.NextState -> {
                searchResults.value = result.state?.results
                candidates = result.state?.candidates ?: emptyList()
                lastCandidate.value = candidates.lastOrNull()
            }
        }
    }
}
