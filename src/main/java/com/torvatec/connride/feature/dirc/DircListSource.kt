/*
 * Observable contract over an untyped item list, a selected list and a count.
 */
package com.torvatec.connride.feature.dirc

import androidx.lifecycle.LiveData

interface DircListSource {
    /**
     * The items waiting for upload.
     */
    fun observeItems(): LiveData<List<Any>>

    fun observeSelected(): LiveData<List<Any>>

    fun observeCount(): LiveData<Int>
}
