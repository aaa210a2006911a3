/*
 * Groups three non-null live values for a confirm toolbar: its visibility, whether confirm is
 * enabled, and a title resource id paired with an optional action.
 */
package com.torvatec.connride.ui.viewmodel

import androidx.lifecycle.NonNullLiveData

import com.torvatec.connride.ui.widget.toolbar.ConfirmToolbar

import kotlin.Pair

data class ConfirmToolbarViewModel(
        val isVisible: NonNullLiveData<Boolean>,
        val isConfirmActionEnabled: NonNullLiveData<Boolean>,
        val titleResIdConfirmActionPair: NonNullLiveData<Pair<Int, ConfirmToolbar.ConfirmAction?>>)
