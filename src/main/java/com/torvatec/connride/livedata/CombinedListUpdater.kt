package com.torvatec.connride.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.NonNullMediatorLiveData

/**
 * Simple class that is triggered whenever any of the live data updates and sets the list of all currently
 * non-null values as the updated value.
 */
private class CombinedListUpdater(
    private val finalLiveData: NonNullMediatorLiveData<Any>,
    private val items: Array<LiveData<out Any?>>
) : (Any?) -> Unit {
    /**
     * The trigger value is ignored. Every call rebuilds a new list from all items in array order.
     */
    override fun invoke(trigger: Any?) {
        val extractedValues = ArrayList<Any>()
        items.forEach { liveData ->
            val value = liveData.value ?: return@forEach
            extractedValues.add(value)
        }
        finalLiveData.value = extractedValues
    }
}
