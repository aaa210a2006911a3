package com.torvatec.connride.ui.activity

import androidx.lifecycle.NonNullLiveData

/**
 * Interface which must be implemented by the view models which shall control
 * the content of the activity screen.
 */
interface ActivityState {

    /**
     * Indicates whether the search bar is supposed to be visible.
     */
    val isSearchBarVisible: NonNullLiveData<Boolean>

    /**
     * Indicates the current selection mode of the activity content.
     */
    val selectionMode: NonNullLiveData<ActivityContentSelectionMode>

    /**
     * Indicates whether the confirm action may be triggered.
     */
    val isConfirmEnabled: NonNullLiveData<Boolean>

    /**
     * Indicates which kind of content view is currently being shown.
     */
    val contentViewType: NonNullLiveData<ActivityContentViewType>

    /**
     * Sets the current selection mode.
     */
    fun setSelectionMode(mode: ActivityContentSelectionMode) {}

    /**
     * Cancels the current selection.
     */
    fun clearSelection() {}
    fun confirmSelection() {}

    /**
     * Sets the representation of the current search request.
     */
    fun setSearchText(text: String?)
}
