package com.torvatec.connride.feature.dirc

import androidx.lifecycle.LiveData

interface DircListSource {
    /**
     * Both the list and its entries are nullable, and observers must handle both.
     */
    fun observeItems(): LiveData<List<Any?>?>

    fun observeSelected(): LiveData<List<Any?>?>

    fun observeCount(): LiveData<Int>
}
