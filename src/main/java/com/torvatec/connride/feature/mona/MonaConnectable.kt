package com.torvatec.connride.feature.mona

import androidx.lifecycle.LiveData

/**
 * Connectable for mona state
 */
internal interface MonaConnectable {

    /**
     * Indicates whether Mona is currently connected or not.
     */
    fun isConnected(): LiveData<Boolean>
}
