package com.torvatec.connride.ui.trip.details.graph

import android.content.Context
import com.torvatec.connride.livedata.LiveDataFactory

/**
 * Class holding information for a single item in the [TripDetailsGraphSelectorActivity].
 *
 * @property titleResId ID for the title string.
 * @property isCheckedInitial Flag indicating if the item is initially checked or not.
 * @property isEnabledInitial Flag indicating if the item is initially enabled or disabled.
 * @property onChanged Callback invoked whenever the checked state changes.
 */
data class GraphSelectorItem(
    val titleResId: Int,
    val isCheckedInitial: Boolean,
    val isEnabledInitial: Boolean = true,
    val onChanged: ((Boolean) -> Unit)? = null
) {

    /**
     * A titleResId of 0 means there is no title. getString would throw Resources.NotFoundException
     * for it.
     */
    fun getTitle(context: Context) = if (titleResId != 0) {
        context.getString(titleResId)
    } else {
        ""
    }

    /**
     * Seeded once from the constructor values. These states are not part of the data class
     * equality or copy.
     */
    val checkedState = LiveDataFactory.newMutableLiveDataWithValue(isCheckedInitial)
    val enabledState = LiveDataFactory.newMutableLiveDataWithValue(isEnabledInitial)

    /**
     * Only forwards the change to onChanged and never updates checkedState itself.
     */
    fun onCheckedChanged(isChecked: Boolean) {
        onChanged?.invoke(isChecked)
    }
}
