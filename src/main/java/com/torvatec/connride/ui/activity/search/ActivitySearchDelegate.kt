/*
 * Callbacks the search bar and its view model use to report user actions; onMoreOptionsClicked
 * gets the current view type, which may be null.
 */
package com.torvatec.connride.ui.activity.search

import com.torvatec.connride.ui.activity.ActivityContentViewType

interface ActivitySearchDelegate {
    fun onCloseClicked()
    fun onBackClicked()
    fun onSearchButtonClicked()
    fun onSearchTextChanged(query: String)
    fun onCalendarClicked()
    fun onFocusChanged(hasFocus: Boolean)
    fun onMoreOptionsClicked(contentViewType: ActivityContentViewType?)
}
