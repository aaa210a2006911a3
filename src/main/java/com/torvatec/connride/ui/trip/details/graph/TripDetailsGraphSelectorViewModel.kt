/*
 * Keeps the user's choice of graph race-stat types and display options for the selector screen,
 * and stores it when the user accepts. The saved type list is copied once into a private mutable
 * list, which every checkbox change edits and then republishes through a mediator LiveData. The
 * selected count, the save flag and the per-type items all derive from that LiveData. Checkbox
 * items for the three app settings and the two flags are seeded from AppSettings and from the use
 * case's flags. On accept, the checked states are written back in a main-thread coroutine, while
 * analytics and the finish event are sent at once.
 */
package com.torvatec.connride.ui.trip.details.graph

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.Event
import com.torvatec.connride.StringResources
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.domain.trip.graph.GraphSelectorRaceStatsType
import com.torvatec.connride.domain.trip.graph.GraphSelectorViewModel
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.livedata.combineLatest2
import com.torvatec.connride.livedata.map2
import com.torvatec.connride.persistence.settings.AppSettings
import com.torvatec.connride.usecase.execute
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * View model for the [TripDetailsGraphSelectorActivity].
 *
 * @property selectedGraphValuesUseCase Graph values selector use case.
 */
class TripDetailsGraphSelectorViewModel(
    private val selectedGraphValuesUseCase: GraphSelectorViewModel
) : ViewModel(),
    CoroutineScope {
    private val job = Job()

    override val coroutineContext: CoroutineContext
        get() = CoroutineDispatchers.dispatcher() + job

    /**
     * Mutable list of the selected [GraphSelectorRaceStatsType]. Selected values are modified directly on this list.
     */
    private val selectedTypes: MutableList<GraphSelectorRaceStatsType> = mutableListOf()

    /**
     * [MediatorLiveData] of the list of selected [GraphSelectorRaceStatsType].
     * It is filled once with the saved selection.
     */
    private val selectedTypesData: MediatorLiveData<List<GraphSelectorRaceStatsType>> =
        LiveDataFactory.newMediatorLiveData<List<GraphSelectorRaceStatsType>>().apply {
            // The saved selection is read once, when the view model is built; until it emits, the
            // mediator holds no value.
            val savedRaceStatsTypes = selectedGraphValuesUseCase.execute()
            addSource(savedRaceStatsTypes) { savedTypes ->
                if (savedTypes != null) {
                    selectedTypes += savedTypes
                    postValue(selectedTypes)
                }

                // The source is dropped after its first emission, even a null one, so later
                // changes to the saved list never overwrite edits made here; after a null, the
                // selection starts empty.
                removeSource(savedRaceStatsTypes)
            }
        }


    /**
     * A null list counts as 0 selected.
     */
    val numberOfSelectedValues: LiveData<Int> = selectedTypesData.map2 { it?.size ?: 0 }

    val requiredSelectionCount: LiveData<Int> = LiveDataFactory.newLiveDataWithValue(2)

    /**
     * Saving is allowed only at exactly the required count: with 2 required, 2 selected gives
     * true, while 1 or 3 give false.
     */
    val canSave: LiveData<Boolean> = numberOfSelectedValues.combineLatest2(requiredSelectionCount) {
        current,
        required ->
        current == required
    }

    /**
     * Initial states come from the stored settings; saveSettings reads these items' checkedState
     * back on accept.
     */
    val firstSettingItem = GraphSelectorItem(
        titleResId = StringResources.firstSettingTitle,
        isCheckedInitial = AppSettings.instance.isRaceAbsEnabled()
    )
    val secondSettingItem = GraphSelectorItem(
        titleResId = StringResources.secondSettingTitle,
        isCheckedInitial = AppSettings.instance.isRaceDtcEnabled()
    )
    val thirdSettingItem = GraphSelectorItem(
        titleResId = StringResources.thirdSettingTitle,
        isCheckedInitial = AppSettings.instance.isBankingAngleEnabled()
    )
    /**
     * A flag with no value yet counts as unchecked.
     */
    val distanceItem = GraphSelectorItem(
        titleResId = StringResources.distanceTitle,
        isCheckedInitial = selectedGraphValuesUseCase.firstFlag.value == true
    )
    val dateItem = GraphSelectorItem(
        titleResId = StringResources.dateTitle,
        isCheckedInitial = selectedGraphValuesUseCase.secondFlag.value == true
    )

    /**
     * Posted once per accept as a one-shot event that tells the activity to finish.
     */
    val finishEvent = LiveDataFactory.newMutableLiveData<Event<Unit>>()

    override fun onCleared() {
        super.onCleared()

        // Cancels coroutines started by onAcceptButtonClick that have not yet completed.
        job.cancel()
    }

    /**
     * Builds a fresh item each time the selection changes, so its initial checked and enabled
     * states follow the current list. An unselected type is disabled once two types are picked:
     * with [A, B] selected, C is unchecked and disabled, while A stays enabled so it can be
     * cleared; with only [A] selected, C is enabled. Toggling the item routes back into
     * onCheckedChanged.
     */
    fun getItem(type: GraphSelectorRaceStatsType) = selectedTypesData.map2 { selected ->
        selected?.let {
            val checkedState = type in it
            return@map2 GraphSelectorItem(
                titleResId = type.titleResId,
                isCheckedInitial = checkedState,
                isEnabledInitial = checkedState || selected.size < 2,
                onChanged = { isChecked ->
                    onCheckedChanged(type, isChecked)
                }
            )
        }
    }

    private fun onCheckedChanged(type: GraphSelectorRaceStatsType, isChecked: Boolean) {
        // The membership checks keep the list free of duplicates and skip a republish when nothing
        // changes.
        if (isChecked && type !in selectedTypes) {
            selectedTypes.add(type)
            selectedTypesData.postValue(selectedTypes)
        } else if (!isChecked && type in selectedTypes) {
            selectedTypes.removeAll { it == type }
            selectedTypesData.postValue(selectedTypes)
        }
    }

    private fun saveSettings() {
        AppSettings.instance.apply {
            // An unset checked state is stored as false.
            setRaceAbsEnabled(firstSettingItem.checkedState.value == true)
            setRaceDtcEnabled(secondSettingItem.checkedState.value == true)
            setBankingAngleEnabled(thirdSettingItem.checkedState.value == true)
        }
    }

    fun onAcceptButtonClick() {
        // Checked states are read here, on the caller's thread, before the coroutine starts.
        val isDistanceItemChecked = distanceItem.checkedState.value == true
        val isDateItemChecked = dateItem.checkedState.value == true
        // Analytics and finishEvent do not wait for this coroutine. The activity may finish before
        // the values are stored. The picked values' LiveData is set, which only the main thread may do.
        launch(CoroutineDispatchers.main()) {
            selectedGraphValuesUseCase.setRaceStatsTypes(selectedTypes)
            selectedGraphValuesUseCase.setFlags(isDistanceItemChecked, isDateItemChecked)
            saveSettings()
        }

        // Track event.
        AnalyticsMessage.trackDataSelectorChanged(
            selectedTypes,
            isDistanceItemChecked,
            isDateItemChecked
        )

        // Finish selector.
        finishEvent.postValue(Event(Unit))
    }
}
