/*
 * Derives the search bar's display state from two inputs: the current content view type and
 * whether that view has content. Three mediators recompute from both inputs whenever either emits,
 * and moreButtonVisible and title are mapped from them. The more button's drawable id also serves
 * as its mode: onMoreClicked matches it against the icon getters to pick a delegate call. Back and
 * close clicks go straight to the delegate.
 */
package com.torvatec.connride.ui.activity.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.NonNullLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.NonNullMediatorLiveData

import com.torvatec.connride.R
import com.torvatec.connride.foundation.resources.StringResources
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.ui.activity.ActivityContentViewType

import org.joda.time.DateTime

class ActivitySearchBarViewModel(currentContentViewType: NonNullLiveData<ActivityContentViewType>, currentViewHasContent: NonNullLiveData<Boolean>, val delegate: ActivitySearchDelegate) {
    private val contentViewType = currentContentViewType
    private val viewHasContent = currentViewHasContent

    // Each change of the content view type also refreshes today's day of month
    val calendarMode: LiveData<Boolean> = Transformations.map(currentContentViewType) {
        today.setValue(DateTime.now().toString("dd"))
        // True for every type except CALENDAR; for example, RECORDED gives true.
        it != ActivityContentViewType.CALENDAR
    }
    val today = LiveDataFactory.newMutableLiveDataWithValue(DateTime.now().toString("dd"))

    /**
     * Starts false and holds that until either input emits.
     */
    private val searchButtonVisible = LiveDataFactory.newNonNullMediator(false).apply {
        addNonNullSource(currentContentViewType) { updateSearchButtonVisible() }
        addNonNullSource(currentViewHasContent) { updateSearchButtonVisible() }
    }

    private val modeSwitcherVisible = LiveDataFactory.newNonNullMediator(false).apply {
        addNonNullSource(currentContentViewType) { updateModeSwitcherVisible() }
        addNonNullSource(currentViewHasContent) { updateModeSwitcherVisible() }
    }

    /**
     * Starts at 0, which moreButtonVisible maps to false and which matches no branch in
     * onMoreClicked.
     */
    private val moreButtonDrawable = LiveDataFactory.newNonNullMediator(0).apply {
        addNonNullSource(currentContentViewType) { updateMoreButtonDrawable() }
        addNonNullSource(currentViewHasContent) { updateMoreButtonDrawable() }
    }

    private val moreButtonVisible: NonNullLiveData<Boolean> = moreButtonDrawable.map { it != 0 }

    val searchActive = LiveDataFactory.newNonNullLiveData(false)

    private fun updateSearchButtonVisible() {
        // Reads the current value of both inputs rather than the emitted one, so either source
        // triggers the same full recomputation.
        val visible = when (contentViewType.value) {
            ActivityContentViewType.RECORDED -> viewHasContent.value
            ActivityContentViewType.PLANNED -> viewHasContent.value
            ActivityContentViewType.CALENDAR -> false
        }

        searchButtonVisible.setValue(visible)
    }

    private fun updateMoreButtonDrawable() {
        val icon = when (contentViewType.value) {
            // Example: RECORDED with no content shows the search icon, and PLANNED with no content
            // shows the add icon.
            ActivityContentViewType.RECORDED -> if (viewHasContent.value) getMoreIcon() else getSearchIcon()
            ActivityContentViewType.PLANNED -> if (viewHasContent.value) getMoreIcon() else getAddIcon()
            ActivityContentViewType.CALENDAR -> getSearchIcon()
        }

        moreButtonDrawable.setValue(icon)
    }

    private fun updateModeSwitcherVisible() {
        val visible = when (contentViewType.value) {
            ActivityContentViewType.RECORDED -> viewHasContent.value
            // PLANNED hides the switcher whether or not it has content.
            ActivityContentViewType.PLANNED -> false
            ActivityContentViewType.CALENDAR -> true
        }

        modeSwitcherVisible.setValue(visible)
    }

    /**
     * RECORDED and CALENDAR share the same title string.
     */
    val title = contentViewType.map {
        when (it) {
            ActivityContentViewType.RECORDED -> StringResources.getString(R.string.s_common_activities)
            ActivityContentViewType.PLANNED -> StringResources.getString(R.string.s_note_navigation_planned_rides)
            ActivityContentViewType.CALENDAR -> StringResources.getString(R.string.s_common_activities)
        }
    }

    /**
     * Starts false, and nothing in this class changes it.
     */
    val searchEnabled = LiveDataFactory.newNonNullLiveData(false)

    fun onBackClicked() = delegate.onBackClicked()

    fun onCloseClicked() = delegate.onCloseClicked()

    fun onMoreClicked() {
        // The value is never null because the mediator starts at 0. Example: PLANNED with no
        // content holds the add icon, so a click calls onSearchButtonClicked. While the value is
        // still 0, no branch matches and the click does nothing.
        when (moreButtonDrawable.value!!) {
            getMoreIcon() -> delegate.onMoreOptionsClicked(contentViewType.value)
            getSearchIcon() -> delegate.onCalendarClicked()
            getAddIcon() -> delegate.onSearchButtonClicked()
        }
    }

    fun getModeSwitcherVisible(): NonNullMediatorLiveData<Boolean> = modeSwitcherVisible
    fun getMoreButtonDrawable(): NonNullMediatorLiveData<Int> = moreButtonDrawable
    fun getMoreButtonVisible(): NonNullLiveData<Boolean> = moreButtonVisible
}
